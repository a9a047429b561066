/*
 * Gson model of a spraying configuration from the SprayingConfiguration calls: antenna offsets,
 * nozzle layout, pressure and flow, rate-control settings and application rate.
 */
package com.pelvirel.data.api.models;

import java.util.List;

public class ApiSprayingConfiguration {
    public long ID;
    public String CreatedDate;
    public String ModifiedDate;
    public boolean IncludeDisabledNozzles;
    public double AntennaXOffsetMeters;
    public double AntennaYOffsetMeters;
    public int NumberOfNozzles;
    public String Description;
    public double NozzleSpacingMeters;
    public double NozzleSprayWidthMeters;
    public double NozzlePressure;
    public double NozzleFlow;
    public boolean RateController;
    public double RateSolenoidPressure;
    public double RateSolenoidFlow;
    public int NumPwmRateSolenoids;
    public int NozzlePercentage;

    public double ApplicationRate;
    public String OrganizationID;


    /**
     * Booms are nested as ApiBoomConfiguration entries. Unlike the primitive fields, this list is
     * null when the reply omits it.
     */
    public List<ApiBoomConfiguration> BoomConfigurations;
}
