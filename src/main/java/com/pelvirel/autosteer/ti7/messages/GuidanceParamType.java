/*
 * Guidance parameters, each paired with an integer code; fromInt maps a code back to its constant
 * by a linear search.
 */
package com.pelvirel.autosteer.ti7.messages;

public enum GuidanceParamType {

    CURVE_FILTER(0),
    ENABLE_CURVE_FILTER(1),
    CURVE_DISTANCE_FILTER(2),
    ENABLE_DISTANCE_FILTER(3);

    /**
     * Returns null for a code that no constant holds; for example, 4 gives null.
     */
    public static GuidanceParamType fromInt(int code){
        for(GuidanceParamType e : GuidanceParamType.values()){
            if(code == e.code){
                return e;
            }
        }
        return null;
    }
    private final int code;

    private GuidanceParamType(int code) {
        this.code = code;
    }
}
