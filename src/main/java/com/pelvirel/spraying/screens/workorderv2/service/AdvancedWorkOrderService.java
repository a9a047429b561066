/*
 * Coordinates saving, uploading, status changes and deletion of work orders as RxJava 1 streams,
 * passing the actual storage and network work to the injected services. A save with isOnline set
 * runs a local database and application-log pass before the upload pass. Uploads first make sure
 * the order's site data is synced, and status changes push replays before the status itself. The
 * upload and update steps return the order they were given rather than a server copy, and most
 * failures inside them are logged, not emitted as errors. Batch completion and deletion group
 * their results into lists using a 10 ms debounce.
 */
package com.pelvirel.spraying.screens.workorderv2.service;

import android.util.Log;

import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.UserService;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.services.ApplicationLogService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;

public class AdvancedWorkOrderService {

    private static final String TAG = "AdvWorkOrderService";

    protected WorkOrderService workOrderService;

    protected SiteService siteService;

    protected ReplayService replayService;

    protected UserService userService;

    protected ApplicationLogService applicationLogService;

    public AdvancedWorkOrderService(WorkOrderService workOrderService, SiteService siteService, ReplayService replayService, UserService userService, ApplicationLogService applicationLogService) {
        this.workOrderService = workOrderService;
        this.siteService = siteService;
        this.replayService = replayService;
        this.userService = userService;
        this.applicationLogService = applicationLogService;
    }

    public Observable<WorkOrder> saveWorkOrders(List<WorkOrder> workOrders, boolean isOnline,
                                                ApplicationLog applicationLog) {
        // A null or empty list completes at once without emitting, so callers get neither an item
        // nor an error.
        if (workOrders == null || workOrders.size() <= 0) {
            Log.e(TAG, "no work order");
            return Observable.empty();
        }

        // The local pass is a Completable, so uploads start only after every order and its log
        // entry have been written; when isOnline is false, the orders go straight to the upload
        // path without that local pass.
        if (isOnline == true) {
            return saveWorkOrdersToDb(workOrders, applicationLog).andThen(saveWorkOrdersToServer(workOrders));
        } else {
            return saveWorkOrdersToServer(workOrders);
        }
    }

    protected Completable saveWorkOrdersToDb(List<WorkOrder> workOrders, ApplicationLog applicationLog) {

        // The same applicationLog is saved once per order, paired with that order.
        return Observable.from(workOrders).doOnNext(workOrder -> {
            workOrderService.saveWorkOrderToDb(workOrder);
            applicationLogService.saveApplicationLogToLocal(applicationLog, workOrder);
        }).toCompletable();
    }

    protected Observable<WorkOrder> saveWorkOrdersToServer(List<WorkOrder> workOrders) {
        return Observable.from(workOrders)
                .flatMap(workOrder ->
                        uploadWorkOrder(workOrder)
                );
    }

    public WorkOrder createWorkOrder(Site site, BoundaryType blockType,
                                     OrganizationUsers organizationUsers, Date dateForWorkOrder) {

        return workOrderService.createWorkOrder(site, blockType, organizationUsers, dateForWorkOrder);

    }

    protected Observable<WorkOrder> uploadWorkOrder(WorkOrder workOrder) {
        // An order that already has a cloud id counts as uploaded and is passed through without
        // any service call.
        if (workOrder.getCloudId() != null){
            return Observable.just(workOrder);
        }
        return Observable.fromCallable(() -> {
            boolean shouldUploadWorkOrder;

            try {
                // The upload happens only if any needed site sync succeeds: an order with a site
                // syncs that site by id, an order without one syncs every site, and no sync needed
                // means uploading straight away. An exception here counts as a failed sync.
                if (workOrderService.checkIfSyncSiteDetailsNeeded(workOrder)) {
                    if (workOrder.getSite() != null) {
                        shouldUploadWorkOrder = siteService.syncSiteDetailsById(workOrder.getSiteId());
                        Log.i(TAG, "syncing site for - " + workOrder.getSite().getName());
                    } else {
                        shouldUploadWorkOrder = siteService.syncSites();
                        Log.i(TAG, "syncing all site for since work order is without sites");
                    }
                } else {
                    shouldUploadWorkOrder = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "checkIfSyncSiteDetailsNeeded failed -" + e.getLocalizedMessage());
                shouldUploadWorkOrder = false;
            }

            WorkOrder newWorkOrder;
            if (shouldUploadWorkOrder) {
                Log.i(TAG, "uploading work order");
                // Exceptions from this call are not caught, so they reach the subscriber as an
                // error.
                newWorkOrder = workOrderService.uploadWorkOrder(workOrder);
            } else {
                newWorkOrder = null;
            }

            if (newWorkOrder == null || !shouldUploadWorkOrder) {
                Log.e(TAG, "error uploading - " + workOrder);
            }

            // Returns the input order, not the uploader's result; a skipped or failed upload shows
            // only in the log.
            return workOrder;
        });
    }

    protected Observable<WorkOrder> updateWorkOrder(WorkOrder workOrder, int status) {
        return Observable.fromCallable(() -> {

            // Called outside the try, so a replay failure ends the stream with an error, while a
            // status update failure is only logged. The status is sent only when the replays
            // report success, and it is keyed by the cloud id, not the local id.
            boolean isReplayProcessed = replayService.updateWorkOrderReplaysRemote(workOrder, status);
            try {
                if (isReplayProcessed) {
                    Log.i(TAG, "updating work order cloudId:" + workOrder.getCloudId() + ", LocalId:" + workOrder.getId());
                    workOrderService.updateWorkOrderStatus(workOrder.getCloudId(), status);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error updating work order status - " + e.getLocalizedMessage());
            }

            return workOrder;
        });
    }

    public Observable completeWorkOrder(List<WorkOrder> workOrderList, HashMap<Long, Integer> filteredWorkOrders) {
        // Each kept order is uploaded, then its replays and status are updated with status 3; the
        // upload's item is ignored, so only an upload error stops the update. publish shares each
        // inner stream between buffer and its debounce, so items are gathered into lists that
        // close after 10 ms with no new item or when the stream ends.
        return Observable.from(workOrderList)
                .filter(workOrder -> {
                    // An order is kept only when its local id is a key in filteredWorkOrders.
                    return filteredWorkOrders.containsKey(workOrder.getId());
                })
                .flatMap(workOrder -> uploadWorkOrder(workOrder)
                        .toCompletable()
                        .andThen(updateWorkOrder(workOrder, 3)
                        ).publish(workOrderObservable -> workOrderObservable
                                .buffer(workOrderObservable
                                        .debounce(10L, TimeUnit.MILLISECONDS))));
    }

    public Observable<WorkOrder> updateWorkOrderAndStatus(WorkOrder workOrder, int status) {
        // An upload that only logs a failure still completes, so the status update runs
        // afterwards.
        return uploadWorkOrder(workOrder).toCompletable().andThen(updateWorkOrder(workOrder, status));
    }

    public Observable<WorkOrder> saveBulkWorkOrder(List<Site> selectedSite,
                                                   List<BoundaryType> selectedBoundaryType,
                                                   OrganizationUsers assignedUser,
                                                   Date dateForWorkOrder, boolean isOnline,
                                                   ApplicationLog applicationLog) {

        // Creation is deferred until subscription; the single order built for all selected sites
        // is wrapped in a one-element list so that saveWorkOrders can be reused.
        return Observable.fromCallable(() -> createWorkOrderWithMultipleSites(selectedSite, selectedBoundaryType, assignedUser,dateForWorkOrder)).toList().
        flatMap(workOrders -> saveWorkOrders(workOrders, isOnline, applicationLog));

    }

    protected WorkOrder createWorkOrderWithMultipleSites(List<Site> selectedSite, List<BoundaryType> selectedBoundaryType, OrganizationUsers assignedUser, Date dateForWorkOrder) {
            BoundaryType boundaryType = null;
            // Only the first boundary type is used; an empty list passes null.
            if(selectedBoundaryType.size()>0){
                boundaryType = selectedBoundaryType.get(0);
            }
            return workOrderService.createWorkOrderWithMultipleSites(selectedSite,boundaryType,assignedUser,dateForWorkOrder);

    }

    public Observable deleteWorkOrders(List<WorkOrder> selectedWorkOrders) {
        // A failed delete is replaced by an empty string so the remaining deletes go on; because
        // the recovery comes after doOnNext, the local log is removed only for deletes that
        // emitted. The shared stream is then split into lists at each 10 ms gap.
        return Observable.from(selectedWorkOrders)
                .flatMap(workOrder -> workOrderService.deleteApiWorkOrder(workOrder)
                        .doOnNext(it -> applicationLogService.deleteApplicationLog(workOrder))
                        .onErrorResumeNext(Observable.just("")))
                .publish(it -> {
                    Observable observable = (Observable) it;
                    return observable.buffer(observable
                            .debounce(10L, TimeUnit.MILLISECONDS));
                });
    }

    public Observable<WorkOrder> deleteWorkOrder(WorkOrder workOrder) {
        // Uses the same 10 ms list grouping as deleteWorkOrders, but with no log deletion and no
        // error recovery, so a failed delete reaches the subscriber.
        return workOrderService.deleteApiWorkOrder(workOrder)
                .publish(it -> {
                    Observable observable = (Observable) it;
                    return observable.buffer(observable
                            .debounce(10L, TimeUnit.MILLISECONDS));
                });
    }
}
