/*
 * Uploads a work order off the main thread, first syncing its site's details when the work order
 * service says this is needed. A failed sync skips the upload and yields null. onPostExecute
 * reports a non-null result as success and null as an error. It calls nothing when the listener is
 * null or the task was cancelled, and onPreExecute reports the start.
 */
package com.pelvirel.tasks;

import android.os.AsyncTask;

import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.tasks.v2.UpdateWorkOrderStatusTask;

public class UploadWorkOrderTask extends AsyncTask<Void, Void, WorkOrder> {

    WorkOrder mWorkOrder;
    UpdateWorkOrderStatusTask.OnWorkOrderTaskListener mListener;
    WorkOrderService mWorkOrderService;
    SiteService mSiteService;

    public UploadWorkOrderTask(WorkOrder workOrder, UpdateWorkOrderStatusTask.OnWorkOrderTaskListener listener) {
        mWorkOrder = workOrder;
        mListener = listener;
        mWorkOrderService = WorkOrderServiceFactory.getInstance();
        mSiteService = SiteServiceFactory.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onWorkOrderTaskStarted();
        }
    }

    @Override
    protected WorkOrder doInBackground(Void... voids) {
        boolean readyForUpload = true;
        if (mWorkOrderService.checkIfSyncSiteDetailsNeeded(mWorkOrder)) {
            // The boolean from the sync alone decides whether the upload goes ahead.
            readyForUpload = mSiteService.syncSiteDetailsById(mWorkOrder.getSiteId());
        }

        if (readyForUpload) {
            // A null return from the upload is also reported as an error.
            return mWorkOrderService.uploadWorkOrder(mWorkOrder);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(WorkOrder workOrder) {
        if (mListener != null && !isCancelled()) {
            if (workOrder != null) {
                mListener.onWorkOrderTaskSuccess();
            } else {
                mListener.onWorkOrderTaskError();
            }
        }
    }
}
