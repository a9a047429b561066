/*
 * Reacts to connectivity broadcasts by checking whether a network is available. Only when one is,
 * and a saved flag records that an earlier token refresh failed, it asks the user service to
 * register its refresh-token alarm with 0L. A lost connection is only logged; nothing is retried
 * or cleared then.
 */
package com.pelvirel.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.WiFiUtilities;

/**
 * This broadcast receiver is notified when a network connectivity change has occurred
 */
public class ConnectionStateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectionChange";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.i(TAG, "Network connectivity change message received");

        boolean isNetworkAvailable = WiFiUtilities.isNetworkAvailable(context);
        if(isNetworkAvailable) {
            Log.i(TAG, "Internet connected");
            if(SharedPreferencesUtility.getFailedToRefresh()) {
                Log.i(TAG, "Connection re-established, trying to refresh username token");
                UserService userService = UserServiceFactory.getInstance();
                // Registers the alarm with the application-wide context from ApplicationBus rather
                // than the context passed to onReceive.
                userService.registerRefreshTokenAlarm(ApplicationBus.getContext(), 0L);
            }
        }
        else {
            Log.i(TAG, "Internet disconnected");
        }
    }
}
