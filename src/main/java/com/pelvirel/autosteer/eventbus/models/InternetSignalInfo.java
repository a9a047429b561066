/*
 * Modem details filled by Gson from the quoted keys, several of which contain spaces; the mModel
 * field is read from the GpsAuthCode key. Signal quality parses as an int, the rest as strings.
 */
package com.pelvirel.autosteer.eventbus.models;

import com.google.gson.annotations.SerializedName;

public class InternetSignalInfo {
    @SerializedName("Manufacturer")
    public String mManufacturer;

    @SerializedName("GpsAuthCode")
    public String mModel;

    @SerializedName("Revision")
    public String mRevision;

    @SerializedName("Imei")
    public String mImei;

    @SerializedName("SIM connected")
    public String mSimConnected;

    @SerializedName("Operatorname")
    public String mOperator;

    @SerializedName("Access technologies")
    public String mAccessTechnology;

    @SerializedName("Signal quality")
    public int mSignalQuality;
}
