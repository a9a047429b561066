/*
 * Schedules and observes two periodic WorkManager jobs identified by tags: a 12-hour cleanup run
 * by CleanupWorker and a 12-hour sync run by AutoSyncWorker that waits for a connected network.
 * Each register method cancels work with its tag before enqueueing, and the status methods read
 * work by the same tag strings.
 */
package com.pelvirel.workers;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkStatus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoSyncManager {
    private static final String TAG = "AutoSyncManager";

    private WorkManager mWorkManager;
    private Constraints mAutoSyncConstraint;

    /**
     * Package-private; AutoSyncManagerFactory creates the shared instance.
     */
    AutoSyncManager() {
        mWorkManager = WorkManager.getInstance();
        // Only the sync request uses this constraint; cleanup runs without a network requirement.
        mAutoSyncConstraint =  new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }

    public void cancelWork(String workTag){
        mWorkManager.cancelAllWorkByTag(workTag);
    }

    public LiveData<List<WorkStatus>> getCleanupWorkStatus() {
        return mWorkManager.getStatusesByTag("PERIODIC_CLEANUP");
    }

    public LiveData<List<WorkStatus>> getAutoSyncWorkStatus() {
        return mWorkManager.getStatusesByTag("AUTO_SYNC");
    }

    public void registerPeriodicCleanupWork(){
        Log.e(TAG, "REGISTERING PERIODIC CLEANUP WORK");
        // Cancelling first makes a repeated registration replace, rather than add to, earlier
        // requests with this tag.
        cancelWork("PERIODIC_CLEANUP");

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(CleanupWorker.class, 12, TimeUnit.HOURS)
                        .addTag("PERIODIC_CLEANUP")
                        .build();

        mWorkManager.enqueue(periodicWorkRequest);
    }

    public void registerAutoSyncDeviceData() {
        Log.e(TAG, "REGISTERING AUTO SYNC WORK");
        cancelWork("AUTO_SYNC");

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(AutoSyncWorker.class, 12, TimeUnit.HOURS)
                        .setConstraints(mAutoSyncConstraint)
                        .addTag("AUTO_SYNC")
                        .build();

        mWorkManager.enqueue(periodicWorkRequest);
    }
}
