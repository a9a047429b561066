/*
 * Turns a map of plan rows into RowDetails keyed by the same identifiers. Each row's path is
 * copied as LatLng points, and its first and last points are recorded as start and end.
 */
package com.pelvirel.path.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.ImmutableList;
import com.synerix.model.PlanRow;
import com.pelvirel.path.models.RowDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import synerix.smartcutsampleapp.model.GeoPosition;

public class RowDetailsHelper {
    private static final String TAG = "RowDetailsHelper";

    public Map<String,RowDetails> getPathRows(Map<String, PlanRow> planRows){
        // Null or empty input returns null rather than an empty map, so callers must check for
        // null.
        if(planRows == null || planRows.isEmpty())
            return null;
        // LinkedHashMap keeps the rows in the input map's iteration order.
        Map<String,RowDetails> rows = new LinkedHashMap<>(planRows.size());
        for(String key:planRows.keySet()){
            PlanRow row = planRows.get(key);
            ImmutableList<GeoPosition> points = row.getPath();
            // Rows without path points are left out, so the result can hold fewer entries than the
            // input.
            if(points == null || points.isEmpty())
                continue;
            RowDetails rowDetails = new RowDetails();
            rowDetails.identifier = key;
            // A one-point path yields the same start and end.
            GeoPosition endPoint = points.get(points.size() - 1);
            GeoPosition startPoint = points.get(0);
            rowDetails.endingPoint = new LatLng(endPoint.getLatitudeDeg(),
                    endPoint.getLongitudeDeg());
            rowDetails.startingPoint =  new LatLng(startPoint.getLatitudeDeg(),
                    startPoint.getLongitudeDeg());
            rowDetails.points = convertToLatLng(points);
            rows.put(key, rowDetails);
        }
        return rows;
    }


    public List<LatLng> convertToLatLng(ImmutableList<GeoPosition> points){
        List<LatLng> latLngPoints = new ArrayList<>();
        for(GeoPosition position:points){
            latLngPoints.add(new LatLng(position.getLatitudeDeg(),position.getLongitudeDeg()));
        }
        return latLngPoints;
    }

}
