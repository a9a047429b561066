package com.pelvirel.autosteer.interfaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * The screen or presenter that GpsPlaybackController passes GPS updates on to, after it has drawn
 * them on the map.
 */
public interface IActivityGpsNotifications {

    /**
     * @param speed the speed in m/s
     */
    void handleSpeedUpdate(double speed);

    void handleGPSStatusUpdate(long status);

    void handleGPSPositionUpdate(LatLng position, double heading, double speed);
}
