/*
 * Gson-mapped settings and results of a smart guide path: driven or drawn points, overlap, start
 * position, heading, and options for cleanup passes, turns and obstacles.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartGuideDetails extends PathDetails {

    @SerializedName("DrivenOrDrawnPoints")
    public List<LatLng>  mDrivenOrDrawnPoints;

    @SerializedName("PathDistanceInMeters")
    public Double pathDistanceInMeters;

    /**
     * This is a Long here, while RecordedPathDetails maps the same key to an int.
     */
    @SerializedName("DurationInSeconds")
    public Long durationInSeconds;

    @SerializedName("OverlapInMeters")
    public Double overlapInMeters;

    @SerializedName("StartingLatitude")
    public Double startingLatitude;

    @SerializedName("StartingLongitude")
    public Double startingLongitude;

    @SerializedName("HeadingInRadians")
    public Double headingInRadians;

    /**
     * The primitive flags and the pass count default to false or 0 when their keys are missing,
     * while the boxed Double fields stay null.
     */
    @SerializedName("Optimized")
    public boolean optimized;

    @SerializedName("StopAtObstacles")
    public boolean stopAtObstacles;

    @SerializedName("NumberCleanupPasses")
    public int numberCleanupPasses;

    @SerializedName("IncludeTurns")
    public boolean includeTurns;

    @SerializedName("IncludeObstacles")
    public boolean includeObstacles;

}
