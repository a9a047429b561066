/*
 * Thins polylines of map points by keeping only the points where the heading changes, applies that
 * to each list in a collection of polylines, and separately drops the points that fall outside a
 * boundary polygon by checking each one with BoundaryHelper.
 */
package com.pelvirel.helpers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class PointFilteringHelper {
    public PointFilteringHelper() {
    }

    /**
     * Keeps the first point, then each point that ends a segment whose heading differs by more
     * than 1 degree from the last kept heading, then the last point. With segment headings 90, 95
     * and 95.5 over A, B, C, D: C is kept (95 vs 90) and becomes the reference, 95.5 is within a
     * degree, and D is appended, giving A, C, D. A null list or one with fewer than three points
     * comes back as the same object.
     */
    public List<LatLng> filterPoints(List<LatLng> points) {
        if ((points != null) && (points.size() >= 3)) {
            Log.i("Point Filter", "Original Size: " + points.size());
            List<LatLng> filtered = new ArrayList<>();
            filtered.add(points.get(0));
            // Seeding with the first segment's heading means the first loop pass compares that
            // heading with itself and never adds a point.
            double lastHeading = SphericalUtil.computeHeading(points.get(0), points.get(1));
            for (int i = 0; i < (points.size() - 1); i++) {
                double currentHeading = SphericalUtil.computeHeading(points.get(i), points.get(i + 1));
                if (Math.abs(lastHeading - currentHeading) > 1.0) {
                    filtered.add(points.get(i + 1));
                    lastHeading = currentHeading;
                }
            }
            filtered.add(points.get(points.size() - 1));
            Log.i("Point Filter", "Filtered Size: " + filtered.size());
            return filtered;
        } else {
            return points;
        }
    }

    /**
     * A null outer list is returned as null. Each inner list keeps its position and is filtered on
     * its own.
     */
    public List<List<LatLng>> filterPointList(List<List<LatLng>> pointList) {
        if (pointList == null) {
            return pointList;
        }

        List<List<LatLng>> list = new ArrayList<>();
        for (List<LatLng> points : pointList) {
            list.add(this.filterPoints(points));
        }

        return list;
    }


    /**
     * Builds a new list in the original order and leaves the input lists unchanged.
     */
    public List<LatLng> filterPointsOutsideOfBoundary(List<LatLng> points, List<LatLng> boundary) {
        List<LatLng> pointsInsideBoundary = new ArrayList<>();

        for (LatLng point : points) {
            if (BoundaryHelper.isLocationInsideBoundary(point, boundary)) {
                pointsInsideBoundary.add(point);
            }
        }
        return pointsInsideBoundary;
    }
}
