/*
 * Gson model of a stored path, nested in ApiSite.Paths, with geometry and details as JSON strings
 * and an ALG file URL.
 */
package com.pelvirel.data.api.models;

public class ApiPath {
    public long ID;
    public String CreatedDate;
    public String ModifiedDate;

    public String Name;
    public String Notes;

    public long OrganizationVehicleConfigurationID;
    public long OrganizationSprayingConfigurationID;

    public long SiteID;
    public Long BoundaryID;

    public int PathTypeID;
    public String PathJson;
    public int ProductID;

    public String DetailJson;

    public String ALGFileUrl;
}
