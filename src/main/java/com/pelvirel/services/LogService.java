/*
 * Background job that deletes files in the app's log directory whose last change is more than four
 * hours old. enqueueWork schedules it when AppUtils allows, and onHandleWork runs the cleanup off
 * the main thread.
 */
package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.synerix.utils.Utils;
import com.pelvirel.utilities.AppUtils;

import java.io.File;

public class LogService extends JobIntentService {

    private static final String TAG = LogService.class.getCanonicalName();

    /**
     * 128 MiB, or 134,217,728 bytes, reported next to the free space in the log.
     */
    private static final int MIN_FREE_SPACE = 128 * 1024 * 1024;
    /**
     * Four hours in milliseconds, 14,400,000, which fits in an int.
     */
    private static final int LOG_CLEAN_THRESHHOLD = 4 * 60 * 60 * 1000;

    private final String logDirectory = Utils.LOGS_PATH;

    public void cleanLogDirectories() {
        final File logDirectoryFile = new File(logDirectory);

        // A missing log directory, or a path that is a plain file, ends the run with nothing
        // deleted.
        if (!logDirectoryFile.isDirectory()) {
            Log.v(TAG, String.format("Log dir %s doesn't exist, not expiring", logDirectory));
            return;
        }

        final long freeSpace = logDirectoryFile.getUsableSpace();
        Log.v(TAG, String.format("Have %d bytes free, want %d", freeSpace, MIN_FREE_SPACE));

        final int freeSpaceResult = Long.compare(freeSpace, MIN_FREE_SPACE);

        cleanLogsOlderThanThreshold(logDirectoryFile);
    }

    public static void cleanLogsOlderThanThreshold(File logDirectoryFile) {
        File[] logDirectoryListing = logDirectoryFile.listFiles();

        // listFiles gives null when the path cannot be listed.
        if (logDirectoryListing == null) {
            return;
        }

        final long now = System.currentTimeMillis();

        for (File child: logDirectoryListing) {
            // For example, a file changed five hours ago is 18,000,000 ms old and is deleted.
            // Directories are only removed when empty, and a failed delete is ignored.
            if (now - child.lastModified() > LOG_CLEAN_THRESHHOLD) {
                child.delete();
            }
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        cleanLogDirectories();
    }

    public static void enqueueWork(Context context) {
        if(AppUtils.canEnqueueWork(context, 1008)) {
            enqueueWork(context, LogService.class, 1008, new Intent(context, LogService.class));
        }
    }

}
