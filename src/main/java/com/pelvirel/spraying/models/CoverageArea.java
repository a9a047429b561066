/*
 * Collects a swath's left and right edge points as two lists that are appended separately, plus
 * the heading at which it began. The starting heading is write-once, and splitArea is a public
 * flag this class never sets.
 */
package com.pelvirel.spraying.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class CoverageArea {
    public ArrayList<LatLng> implementPointsLeft;
    public ArrayList<LatLng> implementPointsRight;
    public Double startingHeading = null;
    public boolean splitArea;

    public CoverageArea() {
        implementPointsLeft = new ArrayList<>();
        implementPointsRight = new ArrayList<>();
    }

    public void addRightPosition(LatLng location) {
        implementPointsRight.add(location);
    }

    public void addLeftPosition(LatLng location) {
        implementPointsLeft.add(location);
    }

    /**
     * Only the first call sticks: 90 then 180 leaves 90. The boxed Double uses null to mean not
     * yet set.
     */
    public void setStartingHeading(double heading) {
        if(startingHeading == null) {
            this.startingHeading = heading;
        }
    }
}
