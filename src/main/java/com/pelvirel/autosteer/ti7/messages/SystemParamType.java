/*
 * System value identifiers with codes 0 to 3. fromInt returns the constant with a given code, for
 * example 2 gives MAC_ADDRESS, or null when none matches.
 */
package com.pelvirel.autosteer.ti7.messages;

public enum SystemParamType {
    FW_VERSION(0),
    SERIAL_NUMBER(1),
    MAC_ADDRESS(2),
    TEMPERATURE(3);

    private final int code;

    SystemParamType(int code){
        this.code = code;
    }

    public static SystemParamType fromInt(int value){
        for(SystemParamType enumValue : SystemParamType.values()){
            if(value == enumValue.code){
                return enumValue;
            }
        }

        return null;
    }
}
