/*
 * Counts a nozzle as inside when a nozzle-percentage point on one side and the opposite
 * delay-corrected edge both lie inside; used for 75.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public class SeventyFivePercentNozzleCheck extends BaseBoundaryCheck implements INozzleInsideBoundaryCheck {


    @Override
    public boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon) {
        // Parsed as (A && B) || (C && D); a pair stops at its first outside point.
        return  isEdgeInBoundary(currentNozzle.leftNozzlePercentage, polygon) && isEdgeInBoundary(currentNozzle.rightEdgeDelayCorrected, polygon)
                || isEdgeInBoundary(currentNozzle.rightNozzlePercentage, polygon) && isEdgeInBoundary(currentNozzle.leftEdgeDelayCorrected, polygon);
    }

    @Override
    public boolean getHasVisited() {
        return hasVisited;
    }
}
