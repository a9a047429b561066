/*
 * Gson target that maps the wire keys p1 to p4 onto named fields; the status route posts this
 * object unchanged inside its event.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

public class FirmwareUpdateStatusResponse {

    @SerializedName("p1")
    public int statusCode;

    @SerializedName("p2")
    public int updateProgress;

    @SerializedName("p3")
    public String driverName;

    @SerializedName("p4")
    public String firmwareName;
}
