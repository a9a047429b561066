/*
 * Body of registerDevice. The constructor sets all three ids to empty strings, so none is null
 * before the caller fills them.
 */
package com.pelvirel.data.api.models;

public class ApiRegisterDevice {
    public String GoogleCloudMessengerID;
    public String DeviceUniqueIdentifier;
    public String LoggedInUserID;

    public ApiRegisterDevice() {
        GoogleCloudMessengerID = "";
        DeviceUniqueIdentifier = "";
        LoggedInUserID = "";
    }
}
