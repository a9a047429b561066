/*
 * Request model for an obstacle: a string id and its outline as Maps LatLng points.
 */
package com.pelvirel.data.api.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ApiCreateObstacle {
    public String ID;
    public List<LatLng> ObstaclePoints;
}
