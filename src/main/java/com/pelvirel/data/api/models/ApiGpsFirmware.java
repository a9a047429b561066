/*
 * Gson model of the GpsFirmware reply: a version, file URL, id and timestamps.
 */
package com.pelvirel.data.api.models;

public class ApiGpsFirmware {
    public String Version;
    public String FileUrl;
    public long ID;
    public String CreatedDate;
    public String ModifiedDate;
}
