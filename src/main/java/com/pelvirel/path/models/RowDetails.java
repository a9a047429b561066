/*
 * One plan row's identifier, its full point list, and its first and last points.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RowDetails {

    public List<LatLng> points;
    public LatLng startingPoint;
    public LatLng endingPoint;
    public String identifier;
}
