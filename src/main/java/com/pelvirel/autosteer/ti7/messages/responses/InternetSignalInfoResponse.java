/*
 * Gson target that maps the wire key p1 onto a named string field.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

public class InternetSignalInfoResponse {

    @SerializedName("p1")
    public String mInternetSignalInfo;
}
