/*
 * Gson model of an access-token response; each field without a SerializedName must match its JSON
 * key exactly.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * API model for an access token
 */

@SuppressWarnings("unused")
public class ApiToken {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public long expires_in;

    /**
     * Keys that start with a dot cannot be Java names, so these two are mapped explicitly.
     */
    @SerializedName(".expires")
    public String expires;

    @SerializedName(".issued")
    public String issued;

    public String userName;
}
