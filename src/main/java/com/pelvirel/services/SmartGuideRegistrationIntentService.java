/*
 * Resets the Firebase instance ID on a background job with ID 1006. Each job deletes the current
 * instance ID and then asks for a token again. If either step throws, the exception is logged and
 * the sent-token flag in shared preferences is set to false. A null intent is logged and ignored
 * without touching Firebase.
 */
package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;

public class SmartGuideRegistrationIntentService extends JobIntentService {
    private static final String TAG = "GCM_INTENT_SERVICE";

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            Log.i(TAG, "Null intent passed to Registration service. Exiting.");
            return;
        }

        try {
            Log.i(TAG, "GCM Registration intent service started.");

            // Deletion has to come first, so that the following getToken call starts generation of
            // a fresh token rather than returning the old one.
            deleteFirebaseInstance();
            forceRefreshTokenFirebase();
        } catch (Exception e) {
            Log.w(TAG, "GCM token failed to refresh properly", e);
            setSentTokenToGcmServer(false);
        }
    }

    protected void deleteFirebaseInstance() throws Exception {
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }

    protected void forceRefreshTokenFirebase() {
        FirebaseInstanceId.getInstance().getToken();
    }

    protected void setSentTokenToGcmServer(boolean isTrue) {
        SharedPreferencesUtility.setSentTokenToGcmServer(isTrue);
    }

    public static void enqueueWork(Context context) {
        if (AppUtils.canEnqueueWork(context, 1006)) {
            enqueueWork(context, SmartGuideRegistrationIntentService.class, 1006,
                    new Intent(context, SmartGuideRegistrationIntentService.class));
        }
    }
}
