package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.helpers.NotificationHelper;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;

public class RefreshTokenService extends JobIntentService {

    protected static final String TAG = "RefreshTokenService";
    /**
     * Retry delay in milliseconds: 120000 ms is 2 minutes.
     */
    protected static final long TWO_MINUTES = 120000;

    NotificationHelper mNotificationHelper;
    protected UserService mUserService = UserServiceFactory.getInstance();
    protected String mRefreshToken = "";

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Log.i(TAG, "Started refresh token service");
            Log.i(TAG, "Refreshing API layer's token....");

            //Get the latest token using the existing token
            mRefreshToken = mUserService.refreshLogin();

            if (TextUtils.isEmpty(mRefreshToken)) {
                Log.e(TAG, "Could not obtain refresh token, existing token was null or invalid");
                //Try refreshing once more
                mRefreshToken = mUserService.refreshLogin();
                if (TextUtils.isEmpty(mRefreshToken)) {
                    //Still couldn't refresh, so flag the failure and retry in two minutes
                    SharedPreferencesUtility.setFailedToRefresh(true);
                    mUserService.registerRefreshTokenAlarm(getApplicationContext(), TWO_MINUTES);
                    return;
                } else {
                    //Refresh is a success on the second attempt!
                    successRefeshedLogin();
                }
            } else {
                //Refresh is a success using the existing refresh token!
                successRefeshedLogin();
            }
        } catch (Exception ex) {
            // An exception sets the failure flag and registers an alarm to retry in two minutes.
            Log.e(TAG, "There was a problem refreshing the token", ex);
            mRefreshToken = "";
            SharedPreferencesUtility.setFailedToRefresh(true);
            mUserService.registerRefreshTokenAlarm(getApplicationContext(), TWO_MINUTES);
        }
    }

    /**
     * Records a successful token refresh, notifies the user and schedules
     * the next refresh.
     */
    protected void successRefeshedLogin() {
        Log.i(TAG, "Refresh token obtained");
        SharedPreferencesUtility.setFailedToRefresh(false);

        //Notify the user that the login was refreshed
        sendRefreshTokenNotification();

        //Trigger an alarm to refresh the token before it expires
        mUserService.registerRefreshTokenAlarm(ApplicationBus.getContext(), null);

    }

    protected void sendRefreshTokenNotification() {
        if (mNotificationHelper == null) {
            mNotificationHelper = new NotificationHelper(this);
        }
        // The notification ID is fixed, so each new success notice replaces the last one.
        mNotificationHelper.showNotification(3, "Smart Guide login refreshed.");
    }

    /**
     * Starts a service in a jobIntentService
     *
     * @param context
     */
    public static void enqueueWork(Context context) {
        // 1007 is the job ID for this service. The same ID must be used in both the check and the
        // enqueue call.
        if (AppUtils.canEnqueueWork(context, 1007)) {
            Intent workIntent = new Intent(context, RefreshTokenService.class);
            Log.i(TAG, "Starting refresh token service...");
            enqueueWork(context, RefreshTokenService.class, 1007, workIntent);
        }
    }
}
