/*
 * Gson model of a boundary read from the server and nested in ApiSite.Boundaries. Its geometry
 * arrives as JSON strings and an ALG file URL.
 */
package com.pelvirel.data.api.models;

/**
 * API Boundary Model
 */
public class ApiBoundary {
    public long ID;
    public String CreatedDate;
    public String ModifiedDate;
    public String Name;
    public Double SquareMeters;
    public String Description;
    public String Source;

    public String AlgFileUrl;
    public String PointDataJson;
    public String ObstacleJson;
    public String BoundaryTypeID;
}
