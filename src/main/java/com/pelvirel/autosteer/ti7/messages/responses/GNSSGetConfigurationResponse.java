/*
 * Gson target whose p1 strings the route reads as port, board and minimum speed.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

public class GNSSGetConfigurationResponse {
    @SerializedName("p1")
    public String[] p1;
}
