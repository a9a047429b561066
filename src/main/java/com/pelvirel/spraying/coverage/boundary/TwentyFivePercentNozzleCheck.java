/*
 * Counts a nozzle as inside when either its leftNozzlePercentage or rightNozzlePercentage point
 * lies inside; the factory uses this for 25.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class TwentyFivePercentNozzleCheck extends BaseBoundaryCheck implements INozzleInsideBoundaryCheck {


    @Override
    public boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon) {
        // An inside left point skips the right test, leaving hasVisited untouched by it.
        return isEdgeInBoundary(currentNozzle.leftNozzlePercentage, polygon) || isEdgeInBoundary(currentNozzle.rightNozzlePercentage, polygon);

    }

    @Override
    public boolean getHasVisited() {
        return hasVisited;
    }
}
