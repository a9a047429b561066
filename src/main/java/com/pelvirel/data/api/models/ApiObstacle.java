/*
 * Gson model of a stored obstacle: its string id, outline points and ALG file URL.
 */
package com.pelvirel.data.api.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ApiObstacle {
    public String ID;
    public List<LatLng> ObstaclePoints;
    public String ALGUrl;


}
