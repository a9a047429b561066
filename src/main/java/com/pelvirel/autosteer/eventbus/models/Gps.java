/*
 * Mutable snapshot of a fix: epoch, satellite count, PDOP and integer status and mode codes, then
 * vehicle position, speed, attitude, heading and direction, then implement position, in the units
 * the field names state.
 */
package com.pelvirel.autosteer.eventbus.models;

public class Gps {

    //region Fields

    // General settings
    public double gpsEpoch;
    public int satelliteCount;
    public double pdop;
    public int gnssStatus;
    public int gnssMode;

    // Vehicle information
    public double vehicleLongitudeDegrees;
    public double vehicleLatitiudeDegrees;
    public double vehicleAltitudeMeters;
    public double vehicleSpeedMetersPerSecond;
    public double vehicleRollAngleDegrees;
    public double vehiclePitchAngleDegrees;
    public double vehicleHeadingDegrees;
    public boolean forward;

    // Implement information
    public double implementLongitudeDegrees;
    public double implementLatitiudeDegrees;
    public double implementAltitudeMeters;

    //endregion
}
