/*
 * Builds a GET_VAR request for a named variable, so DEVICE_NAME yields "GET_VAR 0
 * MY_DEVICE_TYPE_STRING".
 */
package com.pelvirel.spraying.messages;

public class GetVariable extends BaseSprayerMessage {
    public static final String DEVICE_NAME = "MY_DEVICE_TYPE_STRING";
    public static final String GETVAR = "GET_VAR 0 ";

//Get specific variable
    public GetVariable(String name) {
        this.message = GETVAR + name;
    }
}
