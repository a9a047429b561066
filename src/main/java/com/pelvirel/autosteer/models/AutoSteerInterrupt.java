package com.pelvirel.autosteer.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point where playback stopped steering, kept in the replay results and sent to the cloud.
 */
public class AutoSteerInterrupt {

    public String reason;
    public String timestamp;
    public LatLng positionAtTimeOfInterrupt;
}
