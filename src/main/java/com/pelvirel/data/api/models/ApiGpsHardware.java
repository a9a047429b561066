/*
 * Gson model returned by the GpsHardware endpoints and startSubscription. Every numeric field is a
 * boxed Long, so absent values stay null.
 */
package com.pelvirel.data.api.models;

public class ApiGpsHardware {
    public Long ID;
    public String PaidModel;
    public String SerialNumber;
    public String RenewalDate;
    public String FirmwareVersion;
    public String AuthCode;
    public String PSN;
    public String OrganizationID;
    public String ModelNumber;
    public Long TestActivationCount;

    public Long KitID;
    public Long GpsSubscriptionID;
}
