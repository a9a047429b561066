/*
 * Derives heading and distance between two public LatLng points, lastPoint and nextPoint, which
 * callers must set before asking.
 */
package com.pelvirel.autosteer.eventbus;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

public class PointFeedComparisonEvent {

    public LatLng lastPoint;
    public LatLng nextPoint;

    /**
     * Returns SphericalUtil's heading in degrees clockwise from north, or 0 when either point is
     * null, which reads the same as due north.
     */
    public double getHeadingBetweenPoints() {
        if(lastPoint == null || nextPoint == null){
            return 0;
        }
        return SphericalUtil.computeHeading(lastPoint, nextPoint);
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0], so one slot is
     * enough; either point being null yields 0.
     */
    public double getDistanceBetweenPoints() {
        if(lastPoint == null || nextPoint == null){
            return 0;
        }
        float[] results = new float[1];
        Location.distanceBetween(lastPoint.latitude, lastPoint.longitude, nextPoint.latitude, nextPoint.longitude, results);
        return results[0];
    }
}
