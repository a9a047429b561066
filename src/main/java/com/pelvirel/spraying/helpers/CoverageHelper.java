package com.pelvirel.spraying.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.spraying.controllers.CoverageController;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.WorkOrderCoverage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class provides a way to build a Nozzle's CoverageArea and add it
 * to the WorkOrderCoverage.
 */

public class CoverageHelper {

    /**
     * Compared against the absolute difference in degrees, with no wraparound, so 350 to 10 counts
     * as a change of 340.
     */
    public static final int MAX_HEADING_CHANGE_BEFORE_SPLIT = 30;

    // limits coverage (implement) points per coverage area
    public final static int MAX_POINTS_BEFORE_SPLIT = 100;


    public WorkOrderCoverage mWorkOrderCoverage;

    public CoverageHelper(WorkOrderCoverage workOrderCoverage){
        this.mWorkOrderCoverage = workOrderCoverage;
    }

    /**
     * Create a list of points that represent a closed polygon given a coverage area
     * @param coverageArea the coverage area to convert into points
     * @return a list of points forming a closed polygon
     */
    public static List<LatLng> getBoundaryFromCoverageArea(final CoverageArea coverageArea) {

        // Left points in order, then right points reversed, trace the outline as one ring; the
        // first point is not repeated at the end.
        List<LatLng> points = new ArrayList<>();
        points.addAll(coverageArea.implementPointsLeft);
        // Copied so that reversing it leaves the coverage area's own right list in its original
        // order.
        List<LatLng> coverageRightPoints = new ArrayList<>(coverageArea.implementPointsRight);

        Collections.reverse(coverageRightPoints);
        points.addAll(coverageRightPoints);
        return points;
    }



    /**
     * Splits the current area when it has too many points or has turned too far, otherwise sends
     * its polygon for display. testForBreakSec only gates the non-split update.
     */
    public void updateCoverage(Nozzle mNozzle, CoverageController.SprayerCoverageMap sprayerCoverageMap, final double heading, final boolean testForBreakSec) {


        // Split the coverage area if we've run over a certain size
        if (isCoverageAreaTooLarge(mNozzle.currentCoverageArea)
                ||
                // or the heading has changed too much
                hasCoverageRotated(mNozzle.currentCoverageArea,heading)) {


            // The full area is stored before being replaced, so nothing drawn so far is lost.
            mWorkOrderCoverage.addCoverageArea(mNozzle.currentCoverageArea);


            // reset the split area
            resetCoverageAreaSplit(mNozzle);
            mNozzle.lastCoverageArea = mNozzle. currentCoverageArea;
            mNozzle.lastCoverageArea.splitArea = true;
            mNozzle.currentCoverageArea = new CoverageArea();

            // get the last points in the previous coverage array and seed this one
            final CoverageArea lastCoverageArea = mNozzle. lastCoverageArea;

            // Seeding with the last left and right points joins the new area to the old one with
            // no gap; both lists must be non-empty here or get throws.
            mNozzle.currentCoverageArea.addLeftPosition( lastCoverageArea.implementPointsLeft
                    .get(lastCoverageArea.implementPointsLeft.size() - 1));
            mNozzle.currentCoverageArea.addRightPosition( lastCoverageArea.implementPointsRight
                    .get(lastCoverageArea.implementPointsRight.size() - 1));
            mNozzle. currentCoverageArea.setStartingHeading(heading);

            sprayerCoverageMap.currentCoverageSplit(mNozzle, getCoverageAreaPolygonPoints(mNozzle.lastCoverageArea));

        } else {
            // In this branch the starting heading is overwritten on every update, so the rotation
            // test compares against the previous update's heading only.
            mNozzle.currentCoverageArea.setStartingHeading(heading);
            List<LatLng> points = getCoverageAreaPolygonPoints(mNozzle. currentCoverageArea);

            if (points != null && points.size() > 0 && testForBreakSec) {
                sprayerCoverageMap.processCoverageUpdate(mNozzle,points);
            }
        }
    }


    boolean hasCoverageRotated(final CoverageArea coverageArea,final double headingFromCoverage) {

        // A fresh area with no heading never counts as rotated.
        if(coverageArea.startingHeading == null) {
            return false;
        }

        return Math.abs(coverageArea.startingHeading - headingFromCoverage) > MAX_HEADING_CHANGE_BEFORE_SPLIT;
    }


    public List<LatLng> getCoverageAreaPolygonPoints(final CoverageArea coverageArea) {

        if (coverageArea == null) {
            return null;
        }

        // if there is one position on each side, pad them both equidistant in the area to create a visible polygon
        CoverageArea paddedCoverageArea;
        // A single point on each side would give a flat polygon, so each is extended 1 m along the
        // starting heading to give it width.
        if (coverageArea.implementPointsLeft.size() == 1 && coverageArea.implementPointsRight.size() == 1) {

            paddedCoverageArea = new CoverageArea();
            paddedCoverageArea.addLeftPosition(coverageArea.implementPointsLeft.get(0));
            paddedCoverageArea.addRightPosition(coverageArea.implementPointsRight.get(0));

            // startingHeading must be set here; unboxing null would throw.
            final LatLng spacerPaddingLeft = SphericalUtil.computeOffset(coverageArea.implementPointsLeft.get(0),
                    1.0f,
                    coverageArea.startingHeading);
            final LatLng spacerPaddingRight = SphericalUtil.computeOffset(coverageArea.implementPointsRight.get(0),
                    1.0f,
                    coverageArea.startingHeading);

            paddedCoverageArea.implementPointsLeft.add(spacerPaddingLeft);
            paddedCoverageArea.implementPointsRight.add(spacerPaddingRight);
        } else {
            paddedCoverageArea = coverageArea;
        }

        return  getBoundaryFromCoverageArea(paddedCoverageArea);
    }


    public boolean isCoverageAreaTooLarge(CoverageArea coverageArea) {

        // Only the right side is counted; the area splits on its 102nd right point.
        if (coverageArea.implementPointsRight.size() > MAX_POINTS_BEFORE_SPLIT) {
            return true;
        }
        return false;
    }


    /**
     * Returns null for null input; otherwise one buffered outline per area, in the same order.
     */
    public static List<List<LatLng>> getBufferedPolygons(List<CoverageArea> coverageAreas) {

        if (coverageAreas == null) {
            return  null;
        }

        List<List<LatLng>> bufferedPolygons = new ArrayList<>(coverageAreas.size());

        for (CoverageArea coverage : coverageAreas) {

            // buffer the areas and build a coverage section out of these
            List<LatLng> points = getBoundaryFromCoverageArea(coverage);
            List<LatLng> bufferedPoints = GeometryHelper.getBufferedPoints(points);
            bufferedPolygons.add(bufferedPoints);
        }

        return bufferedPolygons;
    }





    public void resetCoverageAreaSplit(final Nozzle nozzle) {

        if (nozzle.lastCoverageArea != null) {
            nozzle.lastCoverageArea.splitArea = false;
        }
    }



}
