/*
 * Logs each raw message, parses it into RemoteAccessControlPermission and posts that model object
 * itself as a non-sticky event. Subscribers therefore listen for the model type rather than a
 * wrapper. Parse errors reach the caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.ti7.models.RemoteAccessControlPermission;

import org.greenrobot.eventbus.EventBus;

public class RemoteAccessControlPermissionRoute extends MessageRoute {

    private final String TAG = this.getClass().getSimpleName();
    private EventBus mEventBus;

    public RemoteAccessControlPermissionRoute(EventBus bus) {
        this.mEventBus = bus;
    }

    @Override
    public void processMessage(String message) {

        // Concatenating with "" turns a null message into the text "null" for the log.
        Log.e(TAG, "" + message);

        RemoteAccessControlPermission response = new Gson().fromJson(message, RemoteAccessControlPermission.class);
        mEventBus.post(response);
    }
}
