/*
 * Gson model of an organization's vehicle configuration from organization/vehicleconfiguration,
 * with steering, antenna and vehicle measurement values.
 */
package com.pelvirel.data.api.models;

public class ApiOrgVehicleConfig {
    public long ID;
    public String Notes;
    public String ManufacturerName;
    public String ModelNumber;
    /**
     * Year and Revision are boxed, so absent values stay null.
     */
    public Integer Year;
    public Integer Revision;
    public String VehicleTypeName;
    public long VehicleID;
    public String OrgID;
    public int SteerType;
    public int IMUType;
    public double WheelBase;
    public double AntennaHeight;
    public double AntennaOffset;
    public double Sensitivity;
    public double MaxOperationSpeed;
    public double Aggressiveness;
    public double OverrideGain;
    /**
     * The boxed Double measurements can be null when omitted, whereas primitive ones such as
     * MeasurementV1 fall back to 0.
     */
    public Double MeasurementI1;
    public Double MeasurementI2R;
    public Double MeasurementI2L;
    public Double MeasurementI3;
    public Double MeasurementI4;
    public Double MeasurementI5R;
    public Double MeasurementI5L;
    public double AntennaAxisDistance;
    public double MeasurementV1;
    public double MeasurementV2;
    public Double MeasurementV3;
    public int BoardPosition;
    public String Description;
}
