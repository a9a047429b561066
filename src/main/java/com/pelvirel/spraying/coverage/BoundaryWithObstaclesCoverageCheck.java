/*
 * Adds no-spray polygons to the single-boundary check. A hit in a no-spray area overrides the
 * boundary and coverage logic for that pass.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

/**
 * Checks coverage for a boundary with obstacles
 */
public class BoundaryWithObstaclesCoverageCheck extends BoundaryCoverageCheck {

    public BoundaryWithObstaclesCoverageCheck(List<LatLng> boundary, Nozzle nozzle, CoverageHelper coverageHelper, double speed, double centerNozzlePosition, SprayerHardwareService sprayerHardwareService, boolean forward, List<List<LatLng>> noSprayAreas, INozzleInsideBoundaryCheck boundaryCheck) {
        super(boundary, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        this.noSprayAreas = noSprayAreas;
    }

    @Override
    public void checkNozzleCoverage() {
        // Only the two edges are tested, and either one inside an area is enough. A hit goes
        // straight to handleStateChange, so the speed and reverse checks are not run on that path.
        // Because confirmedOff was just set, an on nozzle turns off in this same pass.
        if(insideNoSprayArea(nozzle.rightEdgeDelayCorrected, nozzle.leftEdgeDelayCorrected)){
            handleStateChange();
        }else{
            super.checkNozzleCoverage();
        }
    }
}
