/*
 * Decides whether one nozzle should spray by comparing its delay-corrected points with polygons
 * that are already covered. A subclass's no-argument checkNozzleCoverage first calls
 * isSpeedTooSlow and isInReverse. It then calls isNozzleInBoundary and then
 * checkEntireNozzleCoverage or the two-point checkNozzleCoverage. Last, handleStateChange switches
 * the nozzle. The per-point visited flags and hasVisited are instance state: each flag latches
 * true once any tested polygon contains its point, and nothing here resets them. Every decision
 * path reports the relay status to NozzleStatusRegister, using the relay mask when on and 0 when
 * off.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.pelvirel.spraying.coverage.boundary.AnyPartOfNozzleCheck;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.helpers.NozzleStatusRegister;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

/**
 * <p>
 * Base class that provides the general process for checking if the nozzle is in the boundary.
 * Subclasses that implement a boundary with obstacles or other restrictions will need to subclass this class
 */
public abstract class BaseCoverageCheck {

    /**
     * Compared with strict less-than, so a speed of exactly .25 still counts as moving.
     */
    public static final double SPEED_THRESHOLD = .25;
    /**
     * Each of these three flags latches true the first time its sample point falls inside a tested
     * polygon, so it keeps its value across areas and across later calls.
     */
    protected boolean hasVisitedFirstPosition;
    boolean hasVisitedSecondPosition;
    boolean hasVisitedThirdPosition;
    /**
     * True once every tested point has been found in coverage, or once any point is found inside a
     * no-spray area; handleStateChange reads it.
     */
    boolean hasVisited;
    public boolean forward;
    public double speed;
    public Nozzle nozzle;
    public CoverageHelper coverageHelper;
    /**
     * Compared with nozzle.position by rightNozzle and leftNozzle; a nozzle exactly at this value
     * counts as neither side.
     */
    public double centerPosition;
    public boolean nozzleInBoundary;
    /**
     * Null means there are no no-spray areas, and insideNoSprayArea then returns false; only the
     * obstacle subclasses assign it.
     */
    public List<List<LatLng>> noSprayAreas;
    SprayerHardwareService mSprayerHardwareService;
    public INozzleInsideBoundaryCheck nozzleInsideBoundaryCheck;

    /**
     * Checks whether or not a nozzle has been in a polygon
     *
     * @param positionOne right side
     * @param positionTwo Gps position
     * @param positionThree left side
     */
    protected void checkEntireNozzleCoverage(LatLng positionOne, LatLng positionTwo, LatLng positionThree){
        // Because the flags persist across loop passes, the points may be found in different
        // areas. For example, the right edge may lie in area A and the centre and left edge in
        // area B, and the nozzle still counts as visited.
        List<CoverageArea> coverageAreas = getCoverageAreas();
        List<LatLng> coverageAreaPolygonPoints;
        for (CoverageArea coverageArea: coverageAreas) {
            if(coverageArea.splitArea){
                continue;
            }
            coverageAreaPolygonPoints = coverageHelper.getCoverageAreaPolygonPoints(coverageArea);
            checkFirstPosition(positionOne, coverageAreaPolygonPoints);
            checkSecondPosition(positionTwo, coverageAreaPolygonPoints);
            checkThirdPosition(positionThree, coverageAreaPolygonPoints);

            // All three points are found, so the remaining areas cannot change the result.
            if(hasVisitedFirstPosition && hasVisitedSecondPosition && hasVisitedThirdPosition){
                hasVisited = true;
                break;
            }
        }
    }


    /**
     * This can be overridden for any special case where the coverage areas are stored differently
     */
    protected List<CoverageArea> getCoverageAreas() {
        // Returns the work order's list itself. An empty list leaves every flag as it was, so the
        // nozzle stays not visited.
        return coverageHelper.mWorkOrderCoverage.coverageAreas;
    }

    protected void checkFirstPosition(LatLng position, List<LatLng> coverageAreaPolygonPoints) {
        // Once the flag is set, the polygon test is skipped for all later areas.
        if (!hasVisitedFirstPosition) {
            if(containsLocation(position, coverageAreaPolygonPoints)){
                hasVisitedFirstPosition = true;
            }
        }
    }

    protected void checkSecondPosition(LatLng position, List<LatLng> coverageAreaPolygonPoints) {
        if (!hasVisitedSecondPosition) {
            if(containsLocation(position, coverageAreaPolygonPoints)){
                hasVisitedSecondPosition = true;
            }
        }
    }

    protected void checkThirdPosition(LatLng position, List<LatLng> coverageAreaPolygonPoints) {
        if (!hasVisitedThirdPosition) {
            if(containsLocation(position, coverageAreaPolygonPoints)){
                hasVisitedThirdPosition = true;
            }
        }
    }

    public boolean containsLocation(LatLng point, List<LatLng> polygon) {
        //false: polygon edges are treated as rhumb lines rather than geodesics
        return PolyUtil.containsLocation(point, polygon, false);
    }


    /**
     * A null boundaryCheck falls back to AnyPartOfNozzleCheck. noSprayAreas is left null here, so
     * only subclasses that assign it get no-spray behaviour.
     */
    public BaseCoverageCheck(Nozzle nozzle, CoverageHelper coverageHelper, double speed, double centerNozzlePosition, SprayerHardwareService sprayerHardwareService, boolean forward, INozzleInsideBoundaryCheck boundaryCheck) {
        this.nozzle = nozzle;
        this.coverageHelper = coverageHelper;
        this.speed = speed;
        this.centerPosition = centerNozzlePosition;
        mSprayerHardwareService = sprayerHardwareService;
        this.forward = forward;
        if(boundaryCheck == null){
            this.nozzleInsideBoundaryCheck = new AnyPartOfNozzleCheck();
        }else {
            this.nozzleInsideBoundaryCheck = boundaryCheck;
        }
    }


    /**
     * Two-point form, separate from the no-argument ICoverageCheck method; both points must be
     * found before the nozzle counts as visited.
     */
    protected void checkNozzleCoverage(LatLng position, LatLng positionTwo) {
        List<CoverageArea> coverageAreas = getCoverageAreas();
        List<LatLng> coverageAreaPolygonPoints;
        for (CoverageArea coverageArea: coverageAreas ) {

            if(coverageArea.splitArea) continue;

            coverageAreaPolygonPoints = coverageHelper.getCoverageAreaPolygonPoints(coverageArea);

            //Check each corner. If any corners are in coverage already set it visited
            checkFirstPosition(position, coverageAreaPolygonPoints);

            checkSecondPosition(positionTwo, coverageAreaPolygonPoints);

            //If both have overlapped, then it is visited. No need to check anymore regions
            if(hasVisitedFirstPosition && hasVisitedSecondPosition){
                hasVisited = true;
                break;
            }
        }
    }

    public boolean isNozzleInBoundary(List<LatLng> boundary) {
        // Caches the strategy's answer in nozzleInBoundary as well as returning it.
        nozzleInBoundary = nozzleInsideBoundaryCheck.isNozzleInsideBoundary(nozzle, boundary);
        return nozzleInBoundary;
    }

    protected void turnOff() {
        nozzle.turnOff();
        registerOffStatus();
    }

    /**
     * Turning off takes two steps. On the first call confirmedOff is false, so the call only sets
     * it and keeps reporting on. A second call before any turnOn really switches the nozzle off.
     * For example, a nozzle that is on and visited on two passes in a row stays on after pass 1
     * and goes off on pass 2.
     */
    protected void verifyAndTurnOff() {
        if (nozzle.confirmedOff) {
            turnOff();
        } else {
            nozzle.confirmedOff = true;
            registerOnStatus();
        }
    }

    protected void turnOn() {
        // Clearing confirmedOff means a later verifyAndTurnOff again needs two passes.
        nozzle.confirmedOff = false;
        nozzle.turnOn();
        registerOnStatus();
    }

    protected boolean isNozzleOffAndNotVisited() {
        return !hasVisited && nozzle.getState() == Nozzle.NozzleState.OFF;
    }

    protected boolean isNozzleOnAndHasVisited() {
        return hasVisited && nozzle.getState() == Nozzle.NozzleState.ON;
    }

    protected boolean rightNozzle() {
        return nozzle.position > centerPosition;
    }

    protected boolean leftNozzle() {
        return nozzle.position < centerPosition;
    }

    /**
     * There are four cases. On and visited starts the two-step off. Off and not visited turns on.
     * On and not visited only reports on. Off and visited only reports off.
     */
    protected void handleStateChange() {
        if (isNozzleOnAndHasVisited()) {
            verifyAndTurnOff();
        } else if (isNozzleOffAndNotVisited()) {
            turnOn();
        } else if (isNozzleOn()) {
            registerOnStatus();
        } else {
            registerOffStatus();
        }
    }

    protected boolean isNozzleOn() {
        return nozzle.getState() == Nozzle.NozzleState.ON;
    }

    protected void registerOffStatus() {
        NozzleStatusRegister.registerStatus(nozzle.getRelay().boardPosition, nozzle.getRelay().pinPosition, 0);
    }

    protected void registerOnStatus() {
        NozzleStatusRegister.registerStatus(nozzle.getRelay().boardPosition, nozzle.getRelay().pinPosition, nozzle.getRelay().mask);
    }

    /**
     * When too slow, the nozzle is forced off and true is returned so the caller stops. Both
     * branches still report off, so the register is updated on every pass.
     */
    protected boolean isSpeedTooSlow() {
        if (speed < SPEED_THRESHOLD) {

            if(nozzle.getState() == Nozzle.NozzleState.ON){
                turnOff();
            }else{
                registerOffStatus();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same contract as isSpeedTooSlow, but triggered by forward being false.
     */
    protected boolean isInReverse(){
        if(!forward){

            if(nozzle.getState() == Nozzle.NozzleState.ON){
                turnOff();
            }else{
                registerOffStatus();
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Any single point inside any area is enough, unlike the all-points rule of the coverage
     * checks. It uses the same first and second flags as those checks. Setting confirmedOff makes
     * the following handleStateChange switch an on nozzle off in one pass.
     */
    boolean insideNoSprayArea(LatLng leftPositionCorrected, LatLng rightPositionCorrected) {
        if(noSprayAreas == null){
            return false;
        }
        for (List<LatLng> area: noSprayAreas ) {
            checkFirstPosition(leftPositionCorrected, area);
            checkSecondPosition(rightPositionCorrected, area);

            //Check each corner. If any corners are in coverage already set it visited
            if(hasVisitedFirstPosition || hasVisitedSecondPosition) {
                hasVisited = true;
                nozzle.confirmedOff = true;
                return true;
            }
        }
        return false;
    }
}
