/*
 * Contract shared by the GPS strategies: take one fix and return the marker the strategy exposes.
 */
package com.pelvirel.gps.strategies;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public interface IGpsUpdate {
    public Marker processGpsUpdate(LatLng position, double heading, double speed);
}
