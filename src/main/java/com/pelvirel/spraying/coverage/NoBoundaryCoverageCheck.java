package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

/**
 * Simple Nozzle Coverage check, which does not check for entry/exits, but only skips nozzles
 * whose edges are inside a no spray area.
 *
 */

@SuppressWarnings({"WeakerAccess", "DefaultFileTemplate"})
public class NoBoundaryCoverageCheck extends BaseCoverageCheck implements ICoverageCheck{


    public static int done;






    /**
     * Constructor
     * @param noSprayAreas a list of areas which should not be sprayed
     * @param nozzle The nozzle being updated
     * @param coverageHelper The utility class used for building coverage areas
     */
    public NoBoundaryCoverageCheck(final List<List<LatLng>> noSprayAreas,
                                   final Nozzle nozzle ,
                                   final CoverageHelper coverageHelper,
                                   final double minSpeed,
                                   final double maxSpeed,
                                   SprayerHardwareService hardwareService,
                                   boolean reversingEnabled, INozzleInsideBoundaryCheck boundaryCheck) {
        super(nozzle, coverageHelper, minSpeed, maxSpeed, hardwareService, reversingEnabled, boundaryCheck);
        this.noSprayAreas = noSprayAreas;
    }

    // Returns early while too slow or reversing, so neither coverage nor handleStateChange runs
    // for that update.
    @Override
    public void checkNozzleCoverage() {
        if(isSpeedTooSlow() || isInReverse()){
            return;
        }


        // Only the two delay-corrected edges are tested; the nozzle is skipped when both are
        // inside a no-spray area.
        boolean boundaryInsideNoSpray = insideNoSprayArea(nozzle.rightEdgeDelayCorrected,
                nozzle.leftEdgeDelayCorrected);

        if(!boundaryInsideNoSpray){

            // Coverage is checked across right edge, centre and left edge, in that order.
            checkEntireNozzleCoverage(nozzle.rightEdgeDelayCorrected, nozzle.gpsPositionDelayCorrected, nozzle.leftEdgeDelayCorrected);

        }

        handleStateChange();
    }

    // Synchronized on the class so that concurrent callers do not lose increments of the shared
    // counter.
    public static synchronized void updateDone(){
        done++;
    }
}
