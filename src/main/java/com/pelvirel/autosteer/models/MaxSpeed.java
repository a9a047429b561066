package com.pelvirel.autosteer.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * Highest speed reached in a replay, in km/h, and where it was reached.
 */
public class MaxSpeed {

    public double speed;
    public LatLng positionAtTimeOfMaxSpeed;

    public MaxSpeed() {
    }

    public MaxSpeed(double speed, LatLng positionAtTimeOfMaxSpeed) {
        this.speed = speed;
        this.positionAtTimeOfMaxSpeed = positionAtTimeOfMaxSpeed;
    }
}
