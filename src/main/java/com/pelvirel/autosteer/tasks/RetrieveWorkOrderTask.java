/*
 * Loads a work order through the work order service and wraps it in a lazy RxJava Observable,
 * either alone or built up into a WorkOrderDetail with its replay, auto-steer results and path
 * data. The services come in through the constructor. No service is called until the returned
 * Observable is subscribed, so each subscription repeats the lookups.
 */
package com.pelvirel.autosteer.tasks;

import com.pelvirel.autosteer.models.WorkOrderDetail;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.services.PathService;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.services.SprayingCoverageService;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class RetrieveWorkOrderTask {

    BoundaryService mBoundaryService;
    WorkOrderService mWorkOrderService;
    ReplayService mReplayService;
    PathService mPathService;
    SprayingCoverageService mSprayingCoverageService;

    public RetrieveWorkOrderTask(WorkOrderService mWorkOrderService, ReplayService mReplayService, PathService mPathService, BoundaryService mBoundaryService, SprayingCoverageService mSprayingCoverageService) {
        this.mBoundaryService = mBoundaryService;
        this.mWorkOrderService = mWorkOrderService;
        this.mReplayService = mReplayService;
        this.mPathService = mPathService;
        this.mSprayingCoverageService = mSprayingCoverageService;
    }

    /**
     * Returns a raw Observable whose single item is whatever getWorkOrder gives for the id, so
     * callers must cast it.
     */
    public Observable retrieveWorkOrder(final long workOrderId) {
        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return mWorkOrderService.getWorkOrder(workOrderId);
            }
        });
    }

    /**
     * The detail is assembled in a map step after the order loads, so an exception from any
     * service call below reaches the subscriber as onError.
     */
    public Observable<WorkOrderDetail> getWorkOrderDetails(final long workOrderId) {
        return Observable.fromCallable(new Func0<WorkOrder>() {
            @Override
            public WorkOrder call() {
                return mWorkOrderService.getWorkOrder(workOrderId);
            }
        }).map(new Func1<WorkOrder, WorkOrderDetail>() {
            @Override
            public WorkOrderDetail call(WorkOrder order) {
                WorkOrderDetail workOrderDetail = new WorkOrderDetail();

                workOrderDetail.setWorkOrder(order);

                // The replay found for the order is reused right after to derive the auto-steer
                // results.
                Replay replay = mReplayService.getWorkOrderReplay(order);
                workOrderDetail.setReplay(replay);

                workOrderDetail.setAutoSteerResults(mReplayService.getAutoSteerResultsFromReplay(replay));

                // Without a path, the detail holds only the order, replay and results, and no path
                // details or points are set here.
                if (order.getPath() != null) {
                    if (PathService.isSmartGuide(order.getPath())) {
                        workOrderDetail.setPathDetails(mPathService.getSmartGuideDetails(order.getPath()));

                        // Fall back to the path's boundary when the work order has none
                        if (order.getBoundaryId() == null || order.getBoundaryId() == 0) {
                            // The boundary is written onto the loaded order itself, so the order
                            // already stored in the detail carries it, and a boundary id of 0
                            // counts as missing just like null.
                            order.setBoundary(mBoundaryService.getBoundary(order.getPath().getBoundaryId()));
                        }
                    } else {
                        // Only recorded paths, not smart guide ones, have their points copied into
                        // the detail.
                        workOrderDetail.setPoints(mPathService.getPointsFromPath(order.getPath()));
                        workOrderDetail.setPathDetails(mPathService.getRecordedPathDetails(order.getPath()));
                    }
                }

                return workOrderDetail;
            }
        });
    }
}
