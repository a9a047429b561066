/*
 * Gson model of a controller kit from Kit/GetMine and Kit/{id}/GetBySerialNumber, carrying NTRIP
 * correction, Wi-Fi and cellular settings.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiKit {
    /**
     * The server's ID key is read into cloudId.
     */
    @SerializedName("ID")
    public long cloudId;

    public String ControllerSerialNumber;
    public String SoftwareVersion;
    public String InServiceDate;

    public String CorrectionIdentifier;
    public String NtripHostname;
    public String NtripMountPoint;
    public String NtripPortNumber;
    public String NtripUsername;
    public String NtripPassword;


    public String WiFiSSID;
    public String WiFiPassphrase;

    public List<String> CellCarrierNames;

    public List<ApiCellCarrier> CellCarriers;


    public String RoverId;

    public String SteeringVersion;


    /**
     * A boxed Boolean, so it stays null when the reply omits it.
     */
    public Boolean IsSingleBaseStation;

}
