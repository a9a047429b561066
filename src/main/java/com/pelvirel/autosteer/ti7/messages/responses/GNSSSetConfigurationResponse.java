/*
 * Gson target whose p1 stays -1 unless the reply carries a value.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

public class GNSSSetConfigurationResponse {
    @SerializedName("p1")
    public int p1 = -1;
}
