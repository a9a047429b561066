/*
 * Static helpers used at startup and by screens: logging the app version, disabling the keyguard,
 * keeping the system UI in low-profile mode, and locating the shared logs directory on external
 * storage.
 */
package com.synerix.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * Static methods or constants that should be available anywhere but potentially require initiation on app startup,
 * eg disablescreenlock
 */
public final class Utils {
    /**
     * Resolved when the class loads, as SmartApply/logs under primary external storage.
     * LogcatMinderThread directs logcat output here.
     */
    public final static File LOGS_DIR =  new File(Environment.getExternalStorageDirectory(), "SmartApply/logs");
    public final static String LOGS_PATH = LOGS_DIR.getAbsolutePath();

    public static void disableScreenLock(Context appContext) {
        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Each call creates a new lock tagged keyguard and disables the keyguard through it.
        KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("keyguard");
        mKeyguardLock.disableKeyguard();
    }

    public static void lowProfileMode(final Activity activity) {
        // Content root of the activity; when it is absent, nothing is changed.
        final View rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // re-apply low profile mode whenever the system UI visibility changes
            rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            });
        }
    }

    /**
     * Returns the versionName of the named package, or null when no such package is installed.
     */
    public static String getPackageVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void onAppCreate(ApplicationBus.OnCreateEvent event) {
        // Logs the app's own version under the tag Version, then disables the screen lock using
        // the application context.
        Log.i("Version", getPackageVersion(event.app, event.app.getPackageName()));
        Utils.disableScreenLock(event.app);
    }

}
