/*
 * Subclasses call checkAppPermissions and continue only when it returns true. On false, the system
 * permission dialog is shown, and its result comes back under REQUEST_APP_PERMISSIONS.
 * initAutoSync and initAutoCleanup observe work status lists tied to this activity's lifecycle.
 * Their observers register the work again whenever no entry is enqueued or running.
 */
package com.pelvirel.screens;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import androidx.work.WorkStatus;

import com.pelvirel.utilities.AppUtils;
import com.pelvirel.workers.AutoSyncManagerFactory;

import java.util.ArrayList;
import java.util.List;

import synerix.smartcutsampleapp.CommunicationService;

/**
 * Base of the screens that run work orders (the work order list and map, guidance on the tablet's
 * GPS): asks for the permissions they need, starts the path engine's service once they are
 * granted, and schedules the background sync and cleanup work.
 */
public class SmartPathActivity extends AppCompatActivity {

    /**
     * Request code the permission result is delivered with.
     */
    private static final int REQUEST_APP_PERMISSIONS = 1;

    /**
     * Location for the map and the tablet's GPS, storage for the replay and log files.
     */
    private static final String[] APP_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each observer registers its work only when none of that tag is enqueued or running, so a
     * resume does not restart work that is already scheduled.
     */
    private final Observer<List<WorkStatus>> mAutoSyncObserver = new Observer<List<WorkStatus>>() {
        @Override
        public void onChanged(@Nullable List<WorkStatus> statuses) {
            if (!hasActiveWork(statuses)) {
                AutoSyncManagerFactory.getInstance().registerAutoSyncDeviceData();
            }
        }
    };

    private final Observer<List<WorkStatus>> mCleanupObserver = new Observer<List<WorkStatus>>() {
        @Override
        public void onChanged(@Nullable List<WorkStatus> statuses) {
            if (!hasActiveWork(statuses)) {
                AutoSyncManagerFactory.getInstance().registerPeriodicCleanupWork();
            }
        }
    };

    /**
     * Returns true when every permission is granted; otherwise asks for the missing ones and
     * returns false, so the caller does not go on this time.
     */
    public boolean checkAppPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            // Only permissions not yet granted are collected, so granted ones are never asked for
            // again.
            if (!AppUtils.hasPermissionGranted(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The path engine's service needs the storage permission (it stops without it).
            startService(new Intent(this, CommunicationService.class));
            return true;
        }
        // The request covers only the missing permissions; with both missing, both are asked for
        // in one dialog.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_APP_PERMISSIONS);
        return false;
    }

    protected void initAutoSync() {
        // Observing with this activity as owner delivers updates only while it is started, and
        // drops the observer when it is destroyed.
        AutoSyncManagerFactory.getInstance().getAutoSyncWorkStatus().observe(this, mAutoSyncObserver);
    }

    protected void initAutoCleanup() {
        AutoSyncManagerFactory.getInstance().getCleanupWorkStatus().observe(this, mCleanupObserver);
    }

    private static boolean hasActiveWork(List<WorkStatus> statuses) {
        // A null or empty list, or one whose entries are all finished, cancelled or blocked,
        // counts as no active work, so the work is registered again.
        if (statuses != null) {
            for (WorkStatus status : statuses) {
                if (status.getState() == WorkStatus.State.ENQUEUED || status.getState() == WorkStatus.State.RUNNING) {
                    return true;
                }
            }
        }
        return false;
    }
}
