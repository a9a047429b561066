/*
 * Gson model of a boom configuration, as nested in ApiSprayingConfiguration.BoomConfigurations.
 */
package com.pelvirel.data.api.models;

public class ApiBoomConfiguration {
    public long ID;
    public String CreatedDate;
    public String ModifiedDate;
    public float AntennaYOffsetMeters;
    public String Description;
    public int BoomOrder;
    public int NumberOfNozzles;

    /**
     * A boxed Long, so a missing parent id stays null rather than 0.
     */
    public Long OrganizationSprayingConfigurationID;
}
