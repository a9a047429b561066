/*
 * Coverage check for one boundary polygon. It stops spraying when the vehicle is slow or
 * reversing, or when the nozzle is outside the boundary. Otherwise it tests the right edge, centre
 * and left edge against covered areas and lets handleStateChange decide.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

/**
 * Checks coverage for a simple boundary with no extra obstacles
 */
public class BoundaryCoverageCheck extends BaseCoverageCheck implements ICoverageCheck {
    public List<LatLng> boundary;

    public BoundaryCoverageCheck(List<LatLng> boundary, Nozzle nozzle, CoverageHelper coverageHelper, double speed, double centerPosition, SprayerHardwareService sprayerHardwareService, boolean forward, INozzleInsideBoundaryCheck boundaryCheck) {
        super(nozzle, coverageHelper, speed, centerPosition, sprayerHardwareService, forward, boundaryCheck);
        this.boundary = boundary;
    }

    @Override
    public void checkNozzleCoverage() {
        // Short-circuit evaluation means the reverse check runs only when speed is acceptable;
        // either check has already forced the nozzle off.
        if (this.isSpeedTooSlow() || this.isInReverse()) return;

        if (isNozzleInBoundary(boundary)) {
            checkEntireNozzleCoverage(nozzle.rightEdgeDelayCorrected,nozzle.gpsPositionDelayCorrected, nozzle.leftEdgeDelayCorrected);
            handleStateChange();
        } else if (isNozzleOn()) {
            turnOff();
        }else{
            registerOffStatus();
        }

    }
}
