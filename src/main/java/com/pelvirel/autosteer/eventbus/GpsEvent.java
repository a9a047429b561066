/*
 * Wraps one Gps update, passed in through the constructor, in a public field.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.Gps;

public class GpsEvent {

    public Gps gpsUpdate;

    public GpsEvent(Gps gpsUpdate) {
        this.gpsUpdate = gpsUpdate;
    }
}
