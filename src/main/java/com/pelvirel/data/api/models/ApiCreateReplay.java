/*
 * Body of createReplay: progress, duration and notes for one path run, with replay and coverage
 * data as JSON strings and boxed ids that may be null.
 */
package com.pelvirel.data.api.models;

public class ApiCreateReplay {
    public long PathID;
    public long SiteID;
    public int PercentComplete;
    public String Notes;
    public int DurationInSeconds;

    public String ReplayJson;
    public String CoverageJson;

    public Long KitID;

    public Long OrganizationSprayingConfigurationID;
    public Long OrganizationVehicleConfigurationID;
}
