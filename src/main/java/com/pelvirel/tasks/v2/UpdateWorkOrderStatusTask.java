/*
 * Sets a work order's status in the cloud after handling its replays. The current replay is first
 * saved locally, and for a completed status the order's replays are pushed to the cloud. If that
 * remote replay update fails, the status update is not attempted, and the listener hears start,
 * success or error on the main thread.
 */
package com.pelvirel.tasks.v2;

import android.os.AsyncTask;

import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;

public class UpdateWorkOrderStatusTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnWorkOrderTaskListener {
        void onWorkOrderTaskStarted();

        void onWorkOrderTaskSuccess();

        void onWorkOrderTaskError();
    }

    private Replay mReplay;
    private OnWorkOrderTaskListener mWorkOrderStatusListener;
    private int mWorkOrderStatus;
    private AutoSteerResults mAutoSteerResults;
    private double mPathDistance;
    private WorkOrder mWorkOrder;

    public UpdateWorkOrderStatusTask(Replay replay, WorkOrder workOrder, int workOrderStatus, OnWorkOrderTaskListener workOrderStatusListener) {
        super();

        mReplay = replay;
        mWorkOrder = workOrder;
        mWorkOrderStatusListener = workOrderStatusListener;
        mWorkOrderStatus = workOrderStatus;
    }

    /**
     * Call this before execute for the local replay save to run; otherwise mAutoSteerResults stays
     * null and mPathDistance stays 0.0.
     */
    public void updateLastReplayToDb(AutoSteerResults autoSteerResults, double pathDistance) {
        mAutoSteerResults = autoSteerResults;
        mPathDistance = pathDistance;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWorkOrderStatusListener.onWorkOrderTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ReplayService replayService = ReplayServiceFactory.getInstance();

        // The local save needs a replay with a duration above zero seconds and results set through
        // updateLastReplayToDb; if either is missing, the save is skipped and the remote steps
        // still run.
        if (mReplay != null && (mReplay.getDurationInSeconds().intValue() > 0) && (mAutoSteerResults != null)) {
            // replay update to DB
            replayService.saveInProgressReplay(mReplay, mAutoSteerResults, mPathDistance, mWorkOrder);
        }

        // Replay Update to cloud
        boolean replayUpdateResult = true;
        // replayUpdateResult starts as true, so any status other than COMPLETED_STATUS skips the
        // remote replay update and goes straight to the status change.
        if (mWorkOrderStatus == WorkOrderService.COMPLETED_STATUS) {
            replayUpdateResult = replayService.updateWorkOrderReplaysRemote(mWorkOrder, WorkOrderService.COMPLETED_STATUS);
        }

        if (replayUpdateResult) {
            try {
                // WorkOrder update to cloud
                return WorkOrderServiceFactory.getInstance().updateWorkOrderStatus(mWorkOrder.getCloudId(), mWorkOrderStatus);
            } catch (Exception e) {
                // Any exception from the status update, such as one from a null work order, is
                // turned into an error result.
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result)
            mWorkOrderStatusListener.onWorkOrderTaskSuccess();
        else
            mWorkOrderStatusListener.onWorkOrderTaskError();
    }
}
