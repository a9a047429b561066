/*
 * Turns a work-order message's key/value data into a background sync. enqueueWork copies the map
 * into a Bundle under the HandleWorkOrderMessage extra and schedules job 1003. onHandleWork passes
 * that Bundle to SyncWorkOrderService and then broadcasts WORK_ORDER_SYNC_COMPLETE.
 */
package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.utilities.AppUtils;

import java.util.Map;

public class SyncWorkOrderIntentService extends JobIntentService {

    private static final String TAG = "SyncWorkOrderIntent";
    private SyncWorkOrderService mSyncWorkOrderService;

    public static final String WORK_ORDER_SYNC_COMPLETE = "com.pelvirel.gcm.workorder.notification";

    public SyncWorkOrderIntentService() {
        // The constructor builds the sync service from the shared factory instances plus a new
        // ALGFileVerificationService, so each instance of this service gets its own
        // SyncWorkOrderService.
        mSyncWorkOrderService = new SyncWorkOrderService(APIServiceFactory.getInstance(),
                SiteServiceFactory.getInstance(),
                PathServiceFactory.getInstance(),
                VehicleConfigurationServiceFactory.getInstance(),
                WorkOrderServiceFactory.getInstance(),
                BoundaryServiceFactory.getInstance(),
                new ALGFileVerificationService(PathServiceFactory.getInstance()),
                KitServiceFactory.getInstance(),
                ReplayServiceFactory.getInstance());

        Log.i(TAG, "Creating service...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.i(TAG, "Unwrapping bundle for WorkOrder GCM message...");
        Bundle workOrderData = intent.getBundleExtra("HandleWorkOrderMessage");
        // The broadcast is sent only after handleWorkOrderSync returns. An exception thrown here
        // propagates and skips the broadcast.
        mSyncWorkOrderService.handleWorkOrderSync(workOrderData);

        Log.i(TAG, "Sending WorkOrder changed broadcast from GCM service");
        Intent i = new Intent(WORK_ORDER_SYNC_COMPLETE);
        sendBroadcast(i);
    }

    public static void enqueueWork(Context context, Map<String, String> data) {
        if (AppUtils.canEnqueueWork(context, 1003)) {
            Intent work = new Intent(context, SyncWorkOrderIntentService.class);
            Bundle workOrderData = new Bundle();
            // Each entry becomes a string extra under the same key. For example, a map holding
            // "type" to "update" yields a bundle string "type" equal to "update".
            for (Map.Entry<String, String> entry : data.entrySet()) {
                workOrderData.putString(entry.getKey(), entry.getValue());
            }
            work.putExtra("HandleWorkOrderMessage", workOrderData);
            enqueueWork(context, SyncWorkOrderIntentService.class, 1003, work);
        }
    }
}
