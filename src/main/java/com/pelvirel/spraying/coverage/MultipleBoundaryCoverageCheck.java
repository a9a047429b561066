/*
 * Coverage check for several boundary polygons. The nozzle is tested against each boundary in list
 * order, and the first boundary that contains it triggers the coverage test and the state change.
 * A nozzle inside none of them is switched off.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

public class MultipleBoundaryCoverageCheck extends BaseCoverageCheck implements ICoverageCheck {
    public List<List<LatLng>> boundaries;

    public MultipleBoundaryCoverageCheck(List<List<LatLng>> boundaries, Nozzle nozzle, CoverageHelper coverageHelper, double speed, double centerNozzlePosition, SprayerHardwareService sprayerHardwareService, boolean forward, INozzleInsideBoundaryCheck boundaryCheck) {
        super(nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        this.boundaries = boundaries;
    }

    @Override
    public void checkNozzleCoverage() {
        // Slow or reversing vehicles end the pass here, with the nozzle already forced off.
        if (this.isSpeedTooSlow() || this.isInReverse()) return;

        for (List<LatLng> boundary: boundaries) {
            if (isNozzleInBoundary(boundary)) {
                checkEntireNozzleCoverage(nozzle.rightEdgeDelayCorrected,nozzle.gpsPositionDelayCorrected, nozzle.leftEdgeDelayCorrected);
                handleStateChange();
                // One matching boundary is enough, so the remaining boundaries are not checked and
                // the off handling below is skipped.
                return;
            }
        }
        // Reached only when no boundary contains the nozzle, including when the list is empty.
        if (isNozzleOn()) {
            turnOff();
        }else{
            registerOffStatus();
        }

    }
}
