/*
 * Background job for the periodic cleanup: it runs AutoSyncUtil's clear-older-data step on the
 * work-order service singleton.
 */
package com.pelvirel.workers;

import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;

import com.pelvirel.services.WorkOrderServiceFactory;

public class CleanupWorker extends Worker {
    private static final String TAG = "CleanupWorker";

    @NonNull
    @Override
    public Result doWork() {
        Log.e(TAG, "AUTO CLEAN STARTED");

        try {
            AutoSyncUtil.clearOlderAppData(WorkOrderServiceFactory.getInstance());
            Log.i(TAG, "AUTO CLEAN ENDED");

            return Result.SUCCESS;
        } catch (Exception ex) {
            Log.i(TAG, "AUTO CLEAN FAILED -" + ex.getLocalizedMessage());

            return Result.FAILURE;
        }
    }
}
