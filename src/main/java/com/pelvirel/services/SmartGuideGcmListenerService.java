/*
 * Handles incoming Firebase data messages. A message carrying MsgId starts a work-order sync and
 * shows a type 1 notification, but only when a user is logged in and the liability terms are
 * accepted. Otherwise a message carrying version stores that version on the application object and
 * shows a type 2 notification.
 */
package com.pelvirel.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.helpers.NotificationHelper;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.util.Map;

public class SmartGuideGcmListenerService extends FirebaseMessagingService{
    private static final String TAG = "ListenerGCM";
    /**
     * Created on the first message, with this service as its context.
     */
    NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessage received called" );
        super.onMessageReceived(remoteMessage);
        if(notificationHelper ==null){
            notificationHelper = new NotificationHelper(this);
        }
        Log.i(TAG, "GCM Message Received.");

        Log.i(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        if(data != null){
            // MsgId takes priority, and version is looked at only when MsgId is absent. A
            // work-order message arriving without a valid user is dropped with no notification.
            if (data.get("MsgId") != null) {
                Log.i(TAG, "GCM MessageId:  " + data.get("MsgId"));
                Log.i(TAG, "GCM WorkOrderId:  " + data.get("WorkOrderId"));

                if(isValidUser()){
                    startSyncWorkOrderIntent(data);

                    // String concatenation turns a missing WorkOrderId into the text "null".
                    String workOrderNotificationMessage = "" + data.get("WorkOrderId");

                    sendNotification(1, workOrderNotificationMessage);
                }

            }  else if(data.get("version") != null) {
                ((ApplicationBus) getApplication()).setApiAppVersion(data.get("version"));
                sendNotification(2, data.get("version"));
            }
        }
    }

    /**
     * Both conditions must hold: a logged-in user exists, and the liability flag in shared
     * preferences is set.
     */
    protected boolean isValidUser(){
        return (UserServiceFactory.getInstance().getLoggedInUser() != null
        && SharedPreferencesUtility.isLiabilityAccepted());
    }

    protected void sendNotification(int notificationType, String message){
        notificationHelper.showNotification(notificationType, message);
    }

    /**
     * Hands the whole data map to SyncWorkOrderIntentService's work queue.
     */
    protected void startSyncWorkOrderIntent(Map<String,String> data){
        SyncWorkOrderIntentService.enqueueWork(this, data);
    }
}
