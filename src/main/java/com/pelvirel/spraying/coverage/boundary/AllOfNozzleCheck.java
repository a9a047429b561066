/*
 * Counts a nozzle as inside a polygon only when both its delay-corrected edges lie inside it.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class AllOfNozzleCheck extends BaseBoundaryCheck implements INozzleInsideBoundaryCheck {


    @Override
    public boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon) {
        // Short-circuits: when the left edge is outside, the right edge is never tested.
        return isEdgeInBoundary(currentNozzle.leftEdgeDelayCorrected, polygon) && isEdgeInBoundary(currentNozzle.rightEdgeDelayCorrected, polygon);
    }

    @Override
    public boolean getHasVisited() {
        return hasVisited;
    }
}
