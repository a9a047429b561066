/*
 * Holds the list of LatLng points driven, read and written under the JSON key PointsDriven.
 */
package com.pelvirel.data.api.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiRecordedPathPointsDriven {

    @SerializedName("PointsDriven")
    public List<LatLng> pointsDriven;
}
