package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Web api message response information
 */
public class ApiMessage {
    /**
     * Generic message body returned by the server.
     */
    @SerializedName("Message")
    public String message;
}
