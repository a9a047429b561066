/*
 * Boundary fields for a PATCH update. Unlike ApiCreateBoundary, it has no Source or ObstacleJson.
 */
package com.pelvirel.data.api.models;

public class ApiPatchBoundary {
    public String Name;
    public String Description;
    public String PointDataJson;
    public double SquareMeters;
    public Long BoundaryTypeID;
}
