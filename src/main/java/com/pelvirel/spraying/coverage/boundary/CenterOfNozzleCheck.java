/*
 * Counts a nozzle as inside a polygon when its delay-corrected GPS position lies inside; the
 * factory uses this for 50.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class CenterOfNozzleCheck extends BaseBoundaryCheck implements INozzleInsideBoundaryCheck {


    @Override
    public boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon) {
        // Only one point is tested, so it alone sets hasVisited.
        return isEdgeInBoundary(currentNozzle.gpsPositionDelayCorrected, polygon);
    }

    @Override
    public boolean getHasVisited() {
        return hasVisited;
    }
}
