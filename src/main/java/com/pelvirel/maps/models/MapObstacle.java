/*
 * Pairs a stored Obstacle with the map Polygon drawn for it and the PolygonOptions used to draw
 * it, through plain getters and setters. Each field stays null until its setter is called.
 */
package com.pelvirel.maps.models;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.pelvirel.greendao.Obstacle;

public class MapObstacle {
    /**
     * Only holds a reference. Nothing in this class adds the polygon to a map or removes it.
     */
    private Polygon mObstaclePolygon;
    private Obstacle mObstacle;
    private PolygonOptions mOptions;

    public Obstacle getObstacle() {
        return mObstacle;
    }

    public void setObstacle(Obstacle obstacle) {
        mObstacle = obstacle;
    }

    public Polygon getObstaclePolygon() {
        return mObstaclePolygon;
    }

    public void setObstaclePolygon(Polygon obstaclePolygon) {
        mObstaclePolygon = obstaclePolygon;
    }

    public PolygonOptions getOptions() {
        return mOptions;
    }

    public void setOptions(PolygonOptions options) {
        mOptions = options;
    }
}
