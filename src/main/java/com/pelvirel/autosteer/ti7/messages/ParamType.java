/*
 * Type tags stored in each Param beside its value, telling the receiver how to read that value.
 * The two array tags contain a space, as in "double array".
 */
package com.pelvirel.autosteer.ti7.messages;

public interface ParamType {
    String byteType = "byte";
    String int16Type = "int16";
    String uint16Type = "uint16";
    String uint32Type = "uint32";
    String uint64Type = "uint64";
    String int32Type = "int32";
    String int64Type = "int64";
    String stringType = "string";
    String doubleType = "double";
    String doubleArrayType = "double array";
    String stringArrayType = "string array";
    String booleanType = "boolean";
}
