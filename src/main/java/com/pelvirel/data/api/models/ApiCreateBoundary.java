/*
 * Request model for a new boundary. Point and obstacle geometry travel as JSON strings, and
 * BoundaryTypeID may be null.
 */
package com.pelvirel.data.api.models;

public class ApiCreateBoundary {
    public String Name;
    public String Description;
    public String Source;

    public String PointDataJson;
    public String ObstacleJson;

    public double SquareMeters;
    public Long BoundaryTypeID;
}
