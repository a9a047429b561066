/*
 * Request model for a new path, with geometry and details as JSON strings. The boxed Long ids may
 * be left null, unlike PathTypeID and ProductID, which default to 0.
 */
package com.pelvirel.data.api.models;

public class ApiCreatePath {
    public String Name;
    public String Notes;

    public Long BoundaryID;
    public long PathTypeID;
    public String PathJson;
    public int ProductID;

    public String DetailJson;

    public Long OrganizationVehicleConfigurationID;
    public Long OrganizationSprayingConfigurationID;
}
