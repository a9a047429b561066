/*
 * Holds steering run statistics parsed by Gson from snake_case JSON keys; absent keys leave the
 * boxed Double fields null.
 */
package com.pelvirel.autosteer.ti7.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SteeringStopStatistics {

    @SerializedName("speed")
    public Double speedInKmH;

    @SerializedName("distance")
    public Double distanceInM;

    @SerializedName("mean_error")
    public Double meanErrorInCm;

    @SerializedName("rms_error")
    public Double rmsErrorInCm;

    @SerializedName("statistics")
    public ArrayList<Statistics> statisticsList;

    /**
     * One statistics list entry; a missing points key leaves 0, not null.
     */
    public class Statistics{
        public String category;
        public double points;

    }
}
