/*
 * Gson model of an error body, mapping the server's ExceptionMessage, ExceptionType and Message
 * keys to camel-case fields.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Web api exception response information
 */
public class ApiException {
    @SerializedName("ExceptionMessage")
    public String exceptionMessage;
    @SerializedName("ExceptionType")
    public String exceptionType;
    @SerializedName("Message")
    public String message;
}
