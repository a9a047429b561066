/*
 * Measures the length of a route as the sum of the distances between consecutive points, in meters
 * or miles, rounded to two decimals.
 */
package com.pelvirel.helpers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.utilities.Conversion;

import java.util.ArrayList;
import java.util.List;

public class DistanceTraveledHelper {

    /**
     * Divides the already rounded meter total, so the mile value itself is not rounded again.
     */
    public static double calculateDistanceInMiles(List<LatLng> routePoints){
        return calculateDistanceInMeters(routePoints)/Conversion.METERS_PER_MILE;
    }

    public static double calculateDistanceInMeters(List<LatLng> routePoints){
        float distanceInMeters = 0;

        // A single point gives 0, since no pair is measured.
        if(routePoints == null || routePoints.isEmpty()) return  0.0;

        List<LatLng> pointsToProcess = new ArrayList<>(routePoints);

        LatLng previousLatLng = null;
        float distance[] = {0};

        for(LatLng point : pointsToProcess) {

            if(previousLatLng != null){
                // Location.distanceBetween writes the ellipsoidal distance in meters into
                // distance[0].
                Location.distanceBetween(previousLatLng.latitude, previousLatLng.longitude, point.latitude, point.longitude, distance);
                distanceInMeters += distance[0];
                distance = new float[]{0};
            }

            previousLatLng = point;
        }

        return RoundHelper.roundToTwoDecimals(distanceInMeters);
    }

    public static double getDistanceBetweenPoints(LatLng start, LatLng end){
        float distance[] = {0};
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, distance);
        return RoundHelper.roundToTwoDecimals(distance[0]);
    }

}
