package com.pelvirel.autosteer.interfaces;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The screen that shows the path found closest to the vehicle.
 */
public interface IActivityClosestPath {

    void closestPathUpdate(List<LatLng> closestPathPoints);
}
