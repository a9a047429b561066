/*
 * Gson-mapped lists of row paths and cleanup pass paths, each path being a list of LatLng points.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SmartGuide {
    /**
     * Both lists start empty, so a key missing from the JSON leaves an empty list.
     */
    public SmartGuide() {
        rows = new ArrayList<>();
        cleanupPasses = new ArrayList<>();
    }

    @SerializedName("Rows")
    public List<List<LatLng>> rows;

    @SerializedName("CleanupPasses")
    public List<List<LatLng>> cleanupPasses;
}
