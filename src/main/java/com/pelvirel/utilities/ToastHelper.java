/*
 * The two public methods only pick the toast length and share one private method, which checks the
 * calling thread.
 */
package com.pelvirel.utilities;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.synerix.utils.ApplicationBus;

/**
 * Shows toasts with the application context, so callers need no context of their own. A call
 * from a background thread is handed to the main thread, where toasts must be made.
 */
public class ToastHelper {

    public static void showToastMessageShort(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showToastMessageLong(String message) {
        showToastMessage(message, Toast.LENGTH_LONG);
    }

    private static void showToastMessage(final String message, final int duration) {
        // Comparing loopers tells whether the caller is on the main thread; there the toast is
        // shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationBus.getContext(), message, duration).show();
        } else {
            // From any other thread the toast is posted to the main looper's queue. The call
            // therefore returns before the toast appears, and message and duration are final so
            // the runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationBus.getContext(), message, duration).show();
                }
            });
        }
    }
}
