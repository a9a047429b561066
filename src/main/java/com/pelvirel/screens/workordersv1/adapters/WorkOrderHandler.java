/*
 * Carries out the actions a work-order list asks for: opening an order, completing or restarting
 * it, showing replay results, and bulk completing or deleting. Orders with no cloud id yet are
 * uploaded first through UploadWorkOrderTask, and status changes then go through
 * UpdateWorkOrderStatusTask. The listener given to the constructor hears progress and errors from
 * these tasks. Bulk operations are passed on to the advanced work-order service and returned as
 * observables for the caller to subscribe to.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelvirel.R;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.WorkOrderIntentHelper;
import com.pelvirel.screens.ReplayResultsActivity;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.screens.workorderv2.service.AdvanceWorkOrderServiceFactory;
import com.pelvirel.spraying.screens.workorderv2.service.AdvancedWorkOrderService;
import com.pelvirel.tasks.UploadWorkOrderTask;
import com.pelvirel.tasks.v2.UpdateWorkOrderStatusTask;
import com.pelvirel.utilities.ToastHelper;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class WorkOrderHandler implements WorkOrdersBaseAdapter.WorkOrderDelegate {
    private static final String TAG = "WorkOrderHandler";

    private final Activity context;
    private AdvancedWorkOrderService mAdvancedWorkOrderService;

    private UpdateWorkOrderStatusTask.OnWorkOrderTaskListener mOnWorkOrderStatusChangedListener;

    public WorkOrderHandler(Activity activity, UpdateWorkOrderStatusTask.OnWorkOrderTaskListener listener) {
        context = activity;
        mOnWorkOrderStatusChangedListener = listener;
        mAdvancedWorkOrderService = AdvanceWorkOrderServiceFactory.getInstance();
    }

    @Override
    public void viewWorkOrder(long workOrderId, long siteId, boolean isSmartGuide, long productId) {
        // The helper can return null for an order it can't open, in which case a toast is shown
        // instead of navigating.
        Intent intent = WorkOrderIntentHelper.getWorkOrderIntent(workOrderId, siteId, isSmartGuide, productId, context);

        if (intent != null) {
            displayNewPlayback(intent);
        } else {
            ToastHelper.showToastMessageLong(context.getString(R.string.unable_view_workorder));
        }
    }

    /**
     * Starts the screen with a right-to-left slide; the transition override has to follow
     * startActivity to apply to it.
     */
    void displayNewPlayback(Intent intent) {
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void completeWorkOrder(final WorkOrder workOrder) {

        Log.e("completeWorkOrder", Thread.currentThread().getName());

        // An order not yet in the cloud is uploaded first, and only a successful upload goes on to
        // mark it completed; start and error events go straight to the outer listener.
        if (workOrder.getCloudId() == null) {
            UploadWorkOrderTask uploadTask = new UploadWorkOrderTask(workOrder, new UpdateWorkOrderStatusTask.OnWorkOrderTaskListener() {
                @Override
                public void onWorkOrderTaskStarted() {
                    mOnWorkOrderStatusChangedListener.onWorkOrderTaskStarted();
                }

                @Override
                public void onWorkOrderTaskSuccess() {
                    processCompleteWorkOrder(workOrder);
                }

                @Override
                public void onWorkOrderTaskError() {
                    mOnWorkOrderStatusChangedListener.onWorkOrderTaskError();
                }
            });

            uploadTask.execute();
        } else {
            processCompleteWorkOrder(workOrder);
        }
    }

    private void processCompleteWorkOrder(WorkOrder workOrder) {
        Replay replay = ReplayServiceFactory.getInstance().getWorkOrderReplay(workOrder);

        // The order's replay, which may be null, is sent along with the completed status.
        UpdateWorkOrderStatusTask statusTask = new UpdateWorkOrderStatusTask(replay, workOrder, WorkOrderService.COMPLETED_STATUS, mOnWorkOrderStatusChangedListener);
        statusTask.execute();
    }

    @Override
    public void restartWorkOrder(WorkOrder workOrder) {
        // A local-only order has its in-progress status saved locally before uploading, so the
        // upload carries it; an order already in the cloud gets a status task with no replay
        // instead.
        if (workOrder.getCloudId() == null) {
            workOrder.setStatus(WorkOrderService.IN_PROGRESS_STATUS);
            workOrder.update();

            UploadWorkOrderTask uploadTask = new UploadWorkOrderTask(workOrder, mOnWorkOrderStatusChangedListener);
            uploadTask.execute();
        } else {
            UpdateWorkOrderStatusTask statusTask = new UpdateWorkOrderStatusTask(null, workOrder, WorkOrderService.IN_PROGRESS_STATUS, mOnWorkOrderStatusChangedListener);

            statusTask.execute();
        }
    }

    @Override
    public void viewReplayResults(WorkOrder workOrder) {
        ReplayService replayService = ReplayServiceFactory.getInstance();

        Replay replay = replayService.getWorkOrderReplay(workOrder);

        // Results open only when a replay exists with progress above zero; otherwise the call does
        // nothing. The auto-steer results are fetched from the replay before the results screen
        // starts.
        if (replay != null && replay.getPercentComplete() != null && replay.getPercentComplete() > 0) {
            replayService.getAutoSteerResultsFromReplay(replay);
            context.startActivity(ReplayResultsActivity.intent(context, workOrder.getId()));
        }
    }

    @Override
    public Observable<List<WorkOrder>> completeWorkOrders(List<WorkOrder> workOrders, HashMap<Long, Integer> eventStatusMap) {
        // The list and the per-order status map are handed unchanged to the advanced service.
        return mAdvancedWorkOrderService.completeWorkOrder(workOrders, eventStatusMap);
    }

    @Override
    public Observable<List<WorkOrder>> deleteWorkOrders(List<WorkOrder> workOrders) {
        return mAdvancedWorkOrderService.deleteWorkOrders(workOrders);
    }
}
