// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, the service that receives push
// messages from the Firebase service. Here a message is delivered by starting the app's subclass
// (declared with the action com.google.firebase.MESSAGING_EVENT) with an intent of that action
// whose extras are the message; onMessageReceived runs at once, then the service stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                // onMessageReceived runs here on the main thread, inside onStartCommand, unlike
                // Firebase, which calls it on a background thread.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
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
