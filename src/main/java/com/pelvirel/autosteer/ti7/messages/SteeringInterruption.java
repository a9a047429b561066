/*
 * Gson maps the JSON key p1 onto statusCode when parsing this payload.
 */
package com.pelvirel.autosteer.ti7.messages;

import com.google.gson.annotations.SerializedName;

public class SteeringInterruption {
    @SerializedName("p1")
    public int statusCode;
}
