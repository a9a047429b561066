/*
 * Adds no-spray polygons to the multiple-boundary check. A hit in any no-spray area bypasses
 * boundary matching, speed and reverse checks for that pass.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

public class MultipleBoundaryWithObstaclesCoverageCheck extends MultipleBoundaryCoverageCheck {

    public MultipleBoundaryWithObstaclesCoverageCheck(List<List<LatLng>> boundaries, Nozzle nozzle, CoverageHelper coverageHelper, double speed, double centerNozzlePosition, SprayerHardwareService sprayerHardwareService, boolean forward, List<List<LatLng>> noSprayAreas, INozzleInsideBoundaryCheck boundaryCheck) {
        super(boundaries, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        this.noSprayAreas = noSprayAreas;
    }

    @Override
    public void checkNozzleCoverage() {
        // Either edge inside any no-spray area sets confirmedOff and hasVisited, so
        // handleStateChange switches an on nozzle off in this pass. Otherwise the normal
        // per-boundary logic runs.
        if(insideNoSprayArea(nozzle.rightEdgeDelayCorrected, nozzle.leftEdgeDelayCorrected)){
            handleStateChange();
        }else{
            super.checkNozzleCoverage();
        }
    }
}
