package com.pelvirel.listeners;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interface to notify the observer of GPS event changes
 */
public interface IGpsListener {
    /**
     * Speed updates changed
     *
     * @param speed the speed updates in m/s
     */
    void handleSpeedUpdate(double speed);
    /**
     * GPS Position updated
     *
     * @param coord the gps coordinate
     */
    void handleGPSPositionUpdate(LatLng coord, double heading, double speed);
    /**
     * GPS status updated
     */
    void handleGPSStatusUpdate(long status);
}
