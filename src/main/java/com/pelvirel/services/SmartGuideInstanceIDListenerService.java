/*
 * Handles a refreshed Firebase instance-ID token. It reads the current token, registers it with
 * the backend together with the device's ANDROID_ID, and stores in shared preferences whether that
 * registration succeeded. Each external call sits in its own protected method that a subclass can
 * override.
 */
package com.pelvirel.services;

import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelvirel.utilities.SharedPreferencesUtility;

public class SmartGuideInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "INS_ID_LISTENER_SERVICE";

    @Override
    public void onTokenRefresh() {
        String token = getToken();

        Log.i(TAG, "GCM Registration Token: " + token);

        // Whatever registerDevice returns is written to preferences, so a failed send leaves the
        // sent-token flag false.
        boolean sentGcmTokenToServer = sendRegistrationToServer(token, getAndroidId());
        setSentTokenToGcmServer(sentGcmTokenToServer);
    }

    protected String getAndroidId() {
        return Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected void setSentTokenToGcmServer(boolean token) {
        SharedPreferencesUtility.setSentTokenToGcmServer(token);
    }

    protected Boolean sendRegistrationToServer(String token, String androidId) {
        Log.i(TAG, "Registering GCM token with the API endpoint");

        return DeviceServiceFactory.getInstance().registerDevice(token, androidId);
    }

    protected String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
