/*
 * Turns the work order's boundary settings into a choice of coverage check and builds one check
 * per nozzle on request. determineCoverageType loads boundary polygons through BoundaryService,
 * expands them by buffer when it is non-zero, and stores them in boundaryPoints or boundaries. It
 * then installs one of the inner ICoverageFactory classes in coverageFactory. getCoverageCheck
 * calls that factory, so determineCoverageType, bufferBoundaries or updateSiteForCoverageCheck
 * must have run first. The inner factories read the outer fields when each check is built, so
 * rebuilding the factory changes only checks created afterwards.
 */
package com.pelvirel.spraying.coverage;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.BoundaryHelper;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.spraying.coverage.boundary.INozzleInsideBoundaryCheck;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.Conversion;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;

public class CoverageCheckFactory {
    public double centerNozzlePosition;
    public CoverageHelper coverageHelper;
    public Site site;
    public BoundaryService boundaryService;
    public WorkOrder workOrder;
    public List<LatLng> boundaryPoints;
    public List<List<LatLng>> boundaries;
    /**
     * Set to 0 when no boundaries are found, to 1 for a single boundary, and otherwise to the
     * number of boundaries loaded.
     */
    public int numberOfBoundariesBeingChecked;
    /**
     * Stored in metres when the unit is "Feet" and as given otherwise; 0 means polygons are used
     * without expansion.
     */
    protected double buffer;
    /**
     * A shallow copy of the constructor list. Buffering in no-boundary mode always starts from
     * these areas, so repeated calls do not stack buffers.
     */
    protected List<List<LatLng>> mOriginalNoSprayAreas;
    /**
     * Null until determineCoverageType or a method that calls it has run.
     */
    ICoverageFactory coverageFactory;
    protected boolean includeObstacles;
    protected List<List<LatLng>> noSprayAreas;
    private SprayerHardwareService sprayerHardwareService;
    private INozzleInsideBoundaryCheck boundaryCheck;

    public CoverageCheckFactory(WorkOrder workOrder, CoverageHelper coverageHelper, double centerNozzlePosition, Site site, BoundaryService boundaryService, SprayerHardwareService sprayerHardwareService, List<List<LatLng>> noSprayAreas, boolean includeObstacles, INozzleInsideBoundaryCheck boundaryCheck) {
        this.workOrder = workOrder;
        this.centerNozzlePosition = centerNozzlePosition;
        this.coverageHelper = coverageHelper;
        this.site = site;
        this.boundaryService = boundaryService;
        this.sprayerHardwareService = sprayerHardwareService;
        this.includeObstacles = includeObstacles;
        this.noSprayAreas = noSprayAreas;
        this.boundaryCheck = boundaryCheck;
        // When the work order has a buffer, its unit is passed to setBoundaryOffset, which calls
        // equalsIgnoreCase on it, so the unit must be non-null.
        if(workOrder.getBoundaryBuffer() != null){
            setBoundaryOffset(workOrder.getBoundaryBuffer(), workOrder.getBoundaryBufferUnit());
        }
        if(noSprayAreas != null) {
            mOriginalNoSprayAreas = new ArrayList<>(noSprayAreas);
        }
    }


    /**
     * Boundary type ids 1, 2, 3, 5 and 6 load that type of boundary for the site, and 4 checks
     * only no-spray areas. Any other id throws. Without a type, a boundary id selects that single
     * boundary. Having neither a boundary nor a path selects all site boundaries. A path without a
     * boundary throws.
     */
    public void determineCoverageType() {
        if (workOrder.getBoundaryType() != null) {
            int boundaryTypeId = workOrder.getBoundaryType().getId().intValue();
            switch (boundaryTypeId) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    setCoverageCheckBasedOnSize(boundaryService, boundaryTypeId);
                    break;
                case 4:
                    createNoBoundaryCoverageCheck(site);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid Boundary Type selected");
            }
        } else if (workOrder.getBoundaryId() != null) {
            setCoverageCheckBasedOnSize(workOrder.getBoundary());
        } else if(workOrder.getBoundaryId() == null && workOrder.getPathId() == null){
            setCoverageCheckBasedOnSize(boundaryService);
        } else {
            throw new IllegalArgumentException("Invalid Boundary Type selected");
        }
    }

    protected List<LatLng> getPoints(Boundary b){
        List<LatLng> polyPoints = BoundaryService.getPoints(b.getPointDataJson());
        // When buffer is non-zero, the loaded points are replaced by the outer edge that
        // BoundaryHelper computes at that distance.
        return buffer != 0 ? BoundaryHelper.findOuterEdgeOfBoundary(buffer, polyPoints) : polyPoints;
    }

    void setCoverageCheckBasedOnSize(BoundaryService boundaryService) {
        // An id of 0 makes getBoundariesToCheck fetch every boundary of the site instead of
        // filtering by type.
        List<Boundary> boundariesToCheck = getBoundariesToCheck(0);
        determineCoverageByBoundaryList(boundariesToCheck);
    }

    void setCoverageCheckBasedOnSize(BoundaryService boundaryService, int boundaryTypeId) {
        List<Boundary> boundariesToCheck = getBoundariesToCheck(boundaryTypeId);

        determineCoverageByBoundaryList(boundariesToCheck);
    }

    private List<Boundary> getBoundariesToCheck(int boundaryTypeId) {
        List<Boundary> boundariesToCheck;
        // Without a site nothing is fetched and null is returned; determineCoverageByBoundaryList
        // treats null like an empty list.
        if (site != null) {

            if (boundaryTypeId > 0) {
                boundariesToCheck = boundaryService.getBoundariesByType(site.getId(), boundaryTypeId, site.getOrgId());

            } else {
                boundariesToCheck = boundaryService.getBoundaries(site.getId());
            }
        }else{
            return null;
        }

        return boundariesToCheck;
    }

    void setCoverageCheckBasedOnSize(Boundary boundaryData) {
        // One boundary is already known, so nothing is fetched. The obstacle variant is chosen
        // only when includeObstacles is true and the no-spray list is non-empty.
        numberOfBoundariesBeingChecked = 1;
        boundaryPoints = getPoints(boundaryData);
        List<Boundary> boundaryList = new ArrayList<>();
        boundaryList.add(boundaryData);

        if(noSprayAreas != null && !noSprayAreas.isEmpty() && includeObstacles){
            coverageFactory = new CoverageCheckFactory.BoundaryWithObstaclesCoverageCheckFactory();
        }else {
            coverageFactory = new CoverageCheckFactory.BoundaryCoverageCheckFactory();
        }
    }

    /**
     * Sets the coverage area based on the List of Boundaries
     *
     * @param boundaryList
     */
    private void determineCoverageByBoundaryList(List<Boundary> boundaryList) {
        // No boundaries still installs a single-boundary factory, with an empty point list.
        if (boundaryList == null || boundaryList.isEmpty()) {
            numberOfBoundariesBeingChecked = 0;
            boundaryPoints = new ArrayList<>();
            coverageFactory = new CoverageCheckFactory.BoundaryCoverageCheckFactory();
        } else {
            getBoundaryPoints(boundaryList);
            numberOfBoundariesBeingChecked = boundaryList.size();
            // One boundary uses the single-boundary checks; more uses the multiple-boundary
            // checks. For example, 3 boundaries with a non-empty no-spray list and
            // includeObstacles true give MultipleBoundaryWithObstaclesCoverageCheck.
            if(numberOfBoundariesBeingChecked == 1) {
                boundaryPoints = boundaries.get(0);

                if(noSprayAreas != null && !noSprayAreas.isEmpty() && includeObstacles){
                    coverageFactory = new CoverageCheckFactory.BoundaryWithObstaclesCoverageCheckFactory();
                }else {
                    coverageFactory = new CoverageCheckFactory.BoundaryCoverageCheckFactory();
                }
            }else{

                if(noSprayAreas != null && !noSprayAreas.isEmpty() && includeObstacles){
                    coverageFactory = new CoverageCheckFactory.MultipleBoundaryWithObstaclesCoverageCheckFactory();
                }else {
                    coverageFactory = new CoverageCheckFactory.MultipleBoundaryCoverageCheckFactory();
                }
            }
        }
    }

    protected void getBoundaryPoints(List<Boundary> boundaryList) {
        // A new list is built on every call, so a check created earlier keeps the list it was
        // given.
        boundaries = new ArrayList<>();
        if (boundaryList != null && !boundaryList.isEmpty()) {
            for (Boundary boundary : boundaryList) {
                List<LatLng> b = getPoints(boundary);
                boundaries.add(b);
            }
        }
    }

    /**
     * Checks only the no spray areas, buffered when a buffer is set
     */
    protected void createNoBoundaryCoverageCheck(Site site) {
        if(mOriginalNoSprayAreas != null) {
            // With a buffer, the original areas are expanded; without one, a fresh copy is used.
            // If the constructor got null, noSprayAreas stays null.
            if (buffer != 0) {
                noSprayAreas = BoundaryHelper.bufferArea(mOriginalNoSprayAreas, buffer);
            } else {
                noSprayAreas = new ArrayList<>(mOriginalNoSprayAreas);
            }
        }

        coverageFactory = new NoBoundaryCoverageCheckFactory();
    }

    public com.pelvirel.spraying.coverage.ICoverageCheck getCoverageCheck(Nozzle nozzle, double speed, boolean forward) {
        // Throws NullPointerException while coverageFactory is still unset.
        return coverageFactory.getInstance(nozzle, speed, forward);
    }

    public Completable bufferBoundaries(final double buffer, final String unit) {
        // Nothing happens until the Completable is subscribed; the offset and the recomputed
        // coverage type are then applied in order before completion is signalled.
        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber completableSubscriber) {

                setBoundaryOffset(buffer, unit);

                determineCoverageType();

                completableSubscriber.onCompleted();
            }
        });
    }

    private void setBoundaryOffset(double buffer, String unit) {
        // The match is case-insensitive, so "feet" and "FEET" are converted as well. For example,
        // 10 feet is stored as Conversion.feetToMeter(10); any other unit is stored unchanged.
        if(unit.equalsIgnoreCase("Feet")) {
            this.buffer = Conversion.feetToMeter(buffer);
        }else{
            this.buffer = buffer;
        }
    }

    public void updateSiteForCoverageCheck(Site site) {
        // Reassigning the site and rerunning determineCoverageType refetches boundaries for that
        // site and replaces coverageFactory.
        this.site = site;
        determineCoverageType();
    }

    public List<List<LatLng>> getNoSprayAreas(){
        return noSprayAreas;
    }

    /**
     * Each implementation binds one check class to the outer factory's current fields.
     */
    interface ICoverageFactory {
        com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward);
    }

    /**
     * These are inner, non-static classes, so each getInstance reads the outer fields, such as
     * noSprayAreas or boundaryPoints, as they are at that moment.
     */
    class NoBoundaryCoverageCheckFactory implements CoverageCheckFactory.ICoverageFactory {
        @Override
        public com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward) {
            return new NoBoundaryCoverageCheck(noSprayAreas, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        }
    }

    class BoundaryCoverageCheckFactory implements CoverageCheckFactory.ICoverageFactory {
        @Override
        public com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward) {
            return new BoundaryCoverageCheck(boundaryPoints, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        }
    }

    class BoundaryWithObstaclesCoverageCheckFactory implements CoverageCheckFactory.ICoverageFactory {
        @Override
        public com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward) {
            return new BoundaryWithObstaclesCoverageCheck(boundaryPoints, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, noSprayAreas, boundaryCheck);
        }
    }

    /**
     * Receives the whole boundaries list rather than boundaryPoints.
     */
    class MultipleBoundaryCoverageCheckFactory implements CoverageCheckFactory.ICoverageFactory {
        @Override
        public com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward) {
            return new MultipleBoundaryCoverageCheck(boundaries, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, boundaryCheck);
        }
    }

    class MultipleBoundaryWithObstaclesCoverageCheckFactory implements CoverageCheckFactory.ICoverageFactory {
        @Override
        public com.pelvirel.spraying.coverage.ICoverageCheck getInstance(Nozzle nozzle, double speed, boolean forward) {
            return new MultipleBoundaryWithObstaclesCoverageCheck(boundaries, nozzle, coverageHelper, speed, centerNozzlePosition, sprayerHardwareService, forward, noSprayAreas, boundaryCheck);
        }
    }


}
