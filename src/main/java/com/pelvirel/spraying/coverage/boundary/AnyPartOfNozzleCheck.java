/*
 * Counts a nozzle as inside a polygon when either delay-corrected edge lies inside it.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class AnyPartOfNozzleCheck extends BaseBoundaryCheck implements INozzleInsideBoundaryCheck {

    @Override
    public boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon) {
        // An inside left edge skips the right-edge test, so that edge cannot set hasVisited.
        return isEdgeInBoundary(currentNozzle.leftEdgeDelayCorrected, polygon) || isEdgeInBoundary(currentNozzle.rightEdgeDelayCorrected, polygon);
    }

    @Override
    public boolean getHasVisited() {
        return hasVisited;
    }
}
