/*
 * Hands the refresh alarm's broadcast to RefreshTokenService.enqueueWork with the receiver's
 * context, so the refresh itself runs in that service rather than inside onReceive.
 */
package com.pelvirel.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvirel.services.RefreshTokenService;

/**
 * Starts the token refresh work when the refresh alarm fires.
 */
public class RefreshTokenBroadcastReceiverService extends BroadcastReceiver {

    private static final String TAG = "RefreshTokenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Started refresh token broadcast receiver service");
        RefreshTokenService.enqueueWork(context);
    }
}
