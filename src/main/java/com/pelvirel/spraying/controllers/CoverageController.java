/*
 * Turns nozzle edge positions into per-nozzle spray coverage areas. Each
 * updateCoverageForEachNozzle call extends the open area of every nozzle that is on and passes it
 * to CoverageHelper. When a nozzle goes off, its area is either dropped or stored in the helper's
 * work order coverage, and its final polygon is reported through SprayerCoverageMap. A call
 * counter kept across calls makes every fifth call the one with its readiness flag set.
 */
package com.pelvirel.spraying.controllers;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.WorkOrderCoverage;

import java.util.List;

public class CoverageController {
    /**
     * Counts from 1 to 5 and returns to 0 after the call on which readyToProcessCoverage is true.
     */
    int coverageAreaUpdates;

    public CoverageHelper mCoverageHelper;

    SprayerCoverageMap mCoverageMapCallback;

    public CoverageController(CoverageHelper coverageHelper,
                              SprayerCoverageMap coverageMapCallback){
        mCoverageHelper = coverageHelper;
        mCoverageMapCallback = coverageMapCallback;
    }

    /**
     * Readiness is read before the reset at the end. Starting from 0, calls one to four pass false
     * to CoverageHelper, and call five passes true for every nozzle.
     */
    public void updateCoverageForEachNozzle(List<Nozzle> nozzleList, double heading){

        coverageAreaUpdates++;//coverage is only processed every few location updates
        for (Nozzle nozzle : nozzleList){
            if (nozzle.getState() == Nozzle.NozzleState.ON){
                // A new area starts from the raw edges; later points use the delay-corrected
                // edges.
                if (nozzle.currentCoverageArea == null) {
                    nozzle.currentCoverageArea = new CoverageArea();
                    nozzle.currentCoverageArea.addLeftPosition(nozzle.leftEdge);
                    nozzle.currentCoverageArea.addRightPosition(nozzle.rightEdge);
                } else {
                    nozzle.currentCoverageArea.addLeftPosition(nozzle.leftEdgeDelayCorrected);
                    nozzle.currentCoverageArea.addRightPosition(nozzle.rightEdgeDelayCorrected);
                }
                mCoverageHelper.updateCoverage(nozzle, mCoverageMapCallback, heading, readyToProcessCoverage());
            }
            else
                //skip if nozzles were off previously, where current area will be null
                if (nozzle.currentCoverageArea != null && ((nozzle.currentCoverageArea.implementPointsLeft.isEmpty()) || (nozzle.currentCoverageArea.implementPointsRight.isEmpty()))){
                    // An area with no left or no right points cannot form a polygon, so it is
                    // discarded without being stored.
                    nozzle.currentCoverageArea = null;
                }
                else if (nozzle.currentCoverageArea != null) {
                    //store the coverage change in workordercoverage
                    mCoverageHelper.mWorkOrderCoverage.addCoverageArea(nozzle.currentCoverageArea);

                    //reset split
                    mCoverageHelper.resetCoverageAreaSplit(nozzle);

                    // Set before the shut-off callback, whose polygon is built from
                    // lastCoverageArea.
                    nozzle.lastCoverageArea = nozzle.currentCoverageArea;
                    nozzle.currentCoverageArea = null;

                    //do last update for shutoff
                    mCoverageMapCallback.updateCoverageForNozzleShutOff(nozzle, heading, mCoverageHelper.getCoverageAreaPolygonPoints(nozzle.lastCoverageArea));
                } //Coverage area is null : do nothing
        }

        if (readyToProcessCoverage()){
            coverageAreaUpdates = 0;
        }
    }

    public boolean readyToProcessCoverage(){
        return (coverageAreaUpdates >= 5);
    }

    public void updateCoverageOnSiteChanged(AutoSteerResults mWorkOrder){
        // Replaces the stored areas with a new set that starts from the site's own coverage areas.
        mCoverageHelper.mWorkOrderCoverage = new WorkOrderCoverage(mWorkOrder.mCoverageAreas);
    }

    public interface SprayerCoverageMap {
        void processCoverageUpdate(Nozzle nozzle, List<LatLng> nozzleCoveragePolygon);
        void updateCoverageForNozzleShutOff(Nozzle nozzle, double heading, List<LatLng> nozzleCoveragePolygon);
        void currentCoverageSplit(Nozzle nozzle, List<LatLng> nozzlePolygonPoints);
    }
}
