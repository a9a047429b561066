package com.pelvirel.autosteer.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A logged offset from the path, in metres, with where the vehicle was; the heat map draws the
 * positions.
 */
public class CrossTrackError {

    public double offset;
    public LatLng positionAtTimeOfError;

    public CrossTrackError(double offset, LatLng positionAtTimeOfError) {
        this.offset = offset;
        this.positionAtTimeOfError = positionAtTimeOfError;
    }
}
