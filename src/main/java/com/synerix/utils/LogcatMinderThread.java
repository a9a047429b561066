/*
 * Starts a thread that runs the shared LogcatMinder on the app's logs directory as soon as it is
 * constructed, and lets callers stop logcat.
 */
package com.synerix.utils;

import android.util.Log;

public class LogcatMinderThread extends ThreadMinder {

    public static final String LOGCAT_MINDER = "LogcatMinder";
    private static final LogcatMinder logcatMinder = new LogcatMinder(Utils.LOGS_PATH);

    public LogcatMinderThread(){
        super("LogcatMinder", () -> {
            try {
                logcatMinder.runForever();
            } catch (InterruptedException e) {
                Log.e(LOGCAT_MINDER, String.format("%s interrupted", LOGCAT_MINDER), e);
            }
        }, null, null);
        ensureIsRunning();
    }

    public void stopLogcatMinder(){
        if (logcatMinder != null) {
            // Killing logcat lets the blocked runForever return, which ends the thread.
            logcatMinder.killLeakedProcesses();
        }
    }
}
