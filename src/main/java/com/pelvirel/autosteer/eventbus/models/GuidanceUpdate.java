/*
 * Guidance state for one token: type code, nearest path point, cross-track error and remaining
 * path distance.
 */
package com.pelvirel.autosteer.eventbus.models;

public class GuidanceUpdate {

    //region Fields

    public int token;
    public int guidanceType;
    public double nearestPointLongitude;
    public double nearestPointLatitude;
    public double crossTrackError;
    public double distanceLeftInPath;

    //endregion
}
