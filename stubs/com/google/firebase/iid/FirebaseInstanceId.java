// Stand-in for Firebase's FirebaseInstanceId, which gets this app instance's push token from the
// Firebase service. There is no service here: the token is a random id made on this device and
// kept in its shared preferences until deleteInstanceId(). Making a new token starts the app's
// FirebaseInstanceIdService (found by the action com.google.firebase.INSTANCE_ID_EVENT), as the
// real one does.
package com.google.firebase.iid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    private final Context mContext;
    private String mToken;

    private FirebaseInstanceId(Context context) {
        mContext = context;
        mToken = context != null ? prefs().getString(KEY_TOKEN, null) : null;
    }

    /**
     * One per application (a test host may start several in one process).
     */
    public static synchronized FirebaseInstanceId getInstance() {
        Context application = currentApplication();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new FirebaseInstanceId(application);
        }
        return sInstance;
    }

    /**
     * The application of this process; the real library finds it through its start-up provider.
     */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The token; the first call after start-up without one, or after deleteInstanceId(), makes a
     * new one and tells the app's token listener service.
     */
    public String getToken() {
        // A token is always returned at once, unlike Firebase, whose getToken() may return null
        // until the token arrives.
        boolean refreshed = false;
        String token;
        synchronized (this) {
            if (mToken == null) {
                mToken = UUID.randomUUID().toString().replace("-", "") + ":"
                        + UUID.randomUUID().toString().replace("-", "");
                if (mContext != null) {
                    prefs().edit().putString(KEY_TOKEN, mToken).apply();
                }
                refreshed = true;
            }
            token = mToken;
        }
        if (refreshed) {
            notifyTokenRefresh();
        }
        return token;
    }

    public void deleteInstanceId() throws IOException {
        synchronized (this) {
            // Makes no network request and never throws, unlike Firebase, where this blocking call
            // reaches the service and may throw IOException.
            mToken = null;
            if (mContext != null) {
                prefs().edit().remove(KEY_TOKEN).apply();
            }
        }
    }

    private void notifyTokenRefresh() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TOKEN_REFRESH).setPackage(mContext.getPackageName());
        for (ResolveInfo info : mContext.getPackageManager().queryIntentServices(intent, 0)) {
            mContext.startService(new Intent(intent).setComponent(
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
        }
    }
}
