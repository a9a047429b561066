package com.pelvirel.autosteer.ti7.messages;

/**
 * One typed argument of a command; type tells the receiver how to read value.
 */
public class Param {
    // This could also be "byte", "int16", "uint32", "uint64", "string", or "double".
    public String type;
    /**
     * Not checked against type here, so the caller must pass a value of the matching kind.
     */
    public Object value;

    public Param(String type, Object value) {
        this.type = type;
        this.value = value;
    }
}
