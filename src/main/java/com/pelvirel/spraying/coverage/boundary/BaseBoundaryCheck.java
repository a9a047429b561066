/*
 * Point-in-polygon test shared by the nozzle checks, which also records when any tested point fell
 * outside.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class BaseBoundaryCheck {

    public boolean hasVisited;

    public boolean containsLocation(LatLng current, List<LatLng> polygon) {
        // false uses rhumb-line edges.
        return PolyUtil.containsLocation(current, polygon, false);
    }

    public boolean isEdgeInBoundary(final LatLng current, final List<LatLng> polygon) {
        if (containsLocation(current, polygon)) {
            return true;
        } else {
            // Never cleared here, so once true it stays true for this instance.
            hasVisited = true;
            return false;
        }
    }
}
