/*
 * Gson model for the AppVersion reply, mapping its Version key to version.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

public class ApiAppVersion {
    /**
     * App version
     */
    @SerializedName("Version")
    public String version;
}
