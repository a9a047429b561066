/*
 * Holds the spraying screen's state across configuration changes: a vehicle-moving flag derived
 * from speed, the selected site with the previously selected site id, and a sites-loaded flag,
 * each exposed as LiveData. Reads and writes go through the work order, replay, site and boundary
 * services. Replay and work order saves are wrapped in Completables, so nothing is written until
 * the caller subscribes. Selecting a site first marks loading, then onSitesLoaded stores the
 * totals and marks loaded again. The group and boundary queries read the work order given to
 * setWorkOrder and answer false until it is set.
 */
package com.pelvirel.spraying.screens;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.utilities.AlphaNumericComparator;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import rx.Completable;
import rx.Observable;

public class SprayingViewModel extends ViewModel {

    protected WorkOrderService mWorkOrderService;
    protected ReplayService mReplayService;
    protected SiteService mSiteService;
    protected BoundaryService mBoundaryService;
    /**
     * Totals as last passed to onSitesLoaded; both stay zero until that call.
     */
    protected int mTotalDuration;
    protected double mTotalProgress;
    private WorkOrder mWorkOrder;
    /**
     * Zero means no site was selected before, which matches the fallback in getSelectedSiteId.
     */
    protected long mOldSelectedSiteId;
    protected MutableLiveData<Site> mSelectedSiteLiveData;
    protected MutableLiveData<Boolean> isVehicleMovingLiveData;
    protected MutableLiveData<Boolean> mSitesLoadedLiveData;

    public SprayingViewModel(WorkOrderService workOrderService, ReplayService replayService, SiteService siteService, BoundaryService boundaryService) {
        mWorkOrderService = workOrderService;
        mReplayService = replayService;
        mSiteService = siteService;
        mBoundaryService = boundaryService;
        init();
    }

    private void init() {
        isVehicleMovingLiveData = new MutableLiveData<>();
        mSelectedSiteLiveData = new MutableLiveData<>();
        mSitesLoadedLiveData = new MutableLiveData<>();
        mOldSelectedSiteId = 0;
    }

    public void onSpeedUpdate(double speed) {
        // The threshold is 0.25 when no vehicle is connected and 1.25 when one is; for example, a
        // speed of 1.0 counts as moving only without a connection.
        double speedThreshold = !VehicleCommunicationService.isVehicleConnected() ? .25 : 1.25;
        // postValue may be called off the main thread; if several posts arrive before the main
        // thread runs, observers see only the latest.
        isVehicleMovingLiveData.postValue(speed >= speedThreshold);

    }

    public WorkOrder getWorkOrder(long workOrderId) {
        return mWorkOrderService.getWorkOrder(workOrderId);
    }

    /**
     * Returns a new list ordered by site name using AlphaNumericComparator, with the work order
     * looked up first by id.
     */
    public List<Site> getSitesForWorkOrder(long workOrderId) {
        return mSiteService.getSitesForWorkOrder(getWorkOrder(workOrderId))
                .stream()
                .sorted(Comparator.comparing(Site::getName, new AlphaNumericComparator()))
                .collect(Collectors.toList());
    }

    public List<Replay> getAllReplaysForWorkOrder(long workOrderId) {
        return mReplayService.getAllUniqueReplaysForWorkOrder(workOrderId);
    }

    /**
     * Order matters: the loaded flag goes false before the site changes, and the old id is read
     * before setValue replaces the value that getSelectedSiteId reads. setValue must run on the
     * main thread.
     */
    public void onSiteSelected(Site newSite) {
        onSiteLoading(true);
        mOldSelectedSiteId = getSelectedSiteId();
        Log.i("oldsite", mOldSelectedSiteId + "");
        mSelectedSiteLiveData.setValue(newSite);
        Log.i("newSite", newSite.getId() + "");
    }

    /**
     * The totals are stored before the flag is published, so observers reacting to it read the new
     * values.
     */
    public void onSitesLoaded(int totalDuration, double totalArea) {
        mTotalDuration = totalDuration;
        mTotalProgress = totalArea;
        mSitesLoadedLiveData.setValue(true);
    }

    /**
     * forGroup is inverted before it reaches the replay service; the update runs only when the
     * Completable is subscribed.
     */
    public Completable updateReplayData(WorkOrder workOrder, Replay replay, AutoSteerResults autoSteerResults, double area, boolean forGroup, boolean areaImmutable) {
        return Completable.fromAction(
                () -> {
                    mReplayService.updateSprayingReplayDetails(replay, workOrder, autoSteerResults, area, !forGroup, areaImmutable);
                });
    }

    protected Completable saveCurrentWorkState(WorkOrder workOrder, Replay replay, AutoSteerResults autoSteerResults, double area) {
        // Saves only SMART_APPLY work orders that have at least one coverage area; a null or empty
        // list returns an already completed Completable, so callers can chain it either way.
        if (workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue() && autoSteerResults.mCoverageAreas != null && autoSteerResults.mCoverageAreas.size() > 0) {
            return Completable.fromAction(
                    () -> {
                        mWorkOrderService.saveInProgressWorkOrder(workOrder);
                        mReplayService.saveInProgressReplay(replay, autoSteerResults, area, workOrder);
                    });
        } else {
            return Completable.complete();
        }
    }

    public Observable<List<List<LatLng>>> getNoSprayArea(WorkOrder workOrder) {
        return mBoundaryService.getNoSprayArea(workOrder);
    }

    /**
     * Inverted on purpose: loading true publishes false on the loaded flag.
     */
    public void onSiteLoading(boolean loading) {
        mSitesLoadedLiveData.setValue(!loading);
    }


    public long getOldSelectedSiteId() {
        return mOldSelectedSiteId;
    }

    public long getSelectedSiteId() {
        // Returns 0 when no site has been selected yet.
        return getSelectedSite().getValue() == null ? 0 : getSelectedSite().getValue().getId();
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public double getTotalProgress() {
        return mTotalProgress;
    }

    public void updateProgressForGroup(WorkOrder masterWorkOrder, double value, boolean setNewValue) {
        Log.e("updateProgressForGroup", "isOverall =" + setNewValue + ", progress: " + value);
        Replay replay = mReplayService.getWorkOrderReplay(masterWorkOrder);
        // setNewValue true replaces the stored percentage; false adds to it, so 40 stored plus 10
        // gives 50. The change is written at once through replay.update().
        value = setNewValue ? value : replay.getPercentComplete() + value;
        replay.setPercentComplete(value);
        replay.update();
    }

    public boolean isGroupWorkOrder() {
        // A work order with no site is treated as a group.
        return mWorkOrder != null && mWorkOrder.getSite() == null;
    }

    public boolean hasBoundaryOffset() {
        // A null or zero boundary buffer both mean no offset.
        return mWorkOrder != null && mWorkOrder.getBoundaryBuffer() != null && mWorkOrder.getBoundaryBuffer() != 0;
    }

    public boolean isBoundaryTypeRough() {
        return mWorkOrder != null && mBoundaryService.isBoundaryTypeRough(mWorkOrder);
    }

    public void setWorkOrder(WorkOrder workOrder) {
        mWorkOrder = workOrder;
    }

    public LiveData<Boolean> getVehicleMoving() {
        return isVehicleMovingLiveData;
    }

    public LiveData<Site> getSelectedSite() {
        return mSelectedSiteLiveData;
    }

    public LiveData<Boolean> getOnSitesLoaded() {
        return mSitesLoadedLiveData;
    }
}
