// Stand-in for Firebase's FirebaseInstanceIdService, the service told when this app instance's
// push token changes. FirebaseInstanceId starts the app's subclass (declared with the action
// com.google.firebase.INSTANCE_ID_EVENT) when it makes a new token; onTokenRefresh runs at once,
// then the service stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && FirebaseInstanceId.ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
                // onTokenRefresh runs here on the main thread, inside onStartCommand, unlike
                // Firebase, which calls it on a worker thread.
                onTokenRefresh();
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
