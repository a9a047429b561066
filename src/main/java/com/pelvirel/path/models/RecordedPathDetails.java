/*
 * Gson-mapped duration and distance of a recorded path; a missing distance stays null and a
 * missing duration stays 0.
 */
package com.pelvirel.path.models;

import com.google.gson.annotations.SerializedName;

public class RecordedPathDetails extends PathDetails {

    @SerializedName("DurationInSeconds")
    public int durationInSeconds;

    @SerializedName("PathDistanceInMeters")
    public Double pathDistanceInMeters;

}
