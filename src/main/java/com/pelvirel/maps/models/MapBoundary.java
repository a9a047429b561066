/*
 * Groups one stored Boundary with its map marker, drawn polygon, the polygon's options and a list
 * of MapObstacle entries. All fields are public and set directly by callers.
 */
package com.pelvirel.maps.models;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.pelvirel.greendao.Boundary;

import java.util.List;

public class MapBoundary {
    public Marker marker;
    public Polygon polygon;
    public PolygonOptions polygonOptions;
    public Boundary boundary;
    public List<MapObstacle> obstacles;
}
