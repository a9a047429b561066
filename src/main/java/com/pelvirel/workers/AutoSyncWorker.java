/*
 * Background job for the periodic sync: it fetches the work-order and site service singletons and
 * runs AutoSyncUtil's sync, reporting SUCCESS or FAILURE to WorkManager.
 */
package com.pelvirel.workers;

import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;

import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;

public class AutoSyncWorker extends Worker {
    private static final String TAG = AutoSyncManager.class.getSimpleName();

    @NonNull
    @Override
    public Result doWork() {
        Log.e(TAG, "AUTO SYNC STARTED");

        try {
            AutoSyncUtil.autoSyncAppData(WorkOrderServiceFactory.getInstance(), SiteServiceFactory.getInstance());
            Log.i(TAG, "AUTO SYNC ENDED");

            return Result.SUCCESS;
        } catch (Exception ex) {
            Log.i(TAG, "AUTO SYNC FAILED -" + ex.getLocalizedMessage());

            return Result.FAILURE;
        }
    }
}
