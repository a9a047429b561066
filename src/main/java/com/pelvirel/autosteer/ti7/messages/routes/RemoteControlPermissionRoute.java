/*
 * Logs an incoming message and posts a new RemoteAccessGetControllingMessage on the event bus; the
 * text itself is never parsed.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.pelvirel.autosteer.ti7.messages.RemoteAccessGetControllingMessage;

import org.greenrobot.eventbus.EventBus;

public class RemoteControlPermissionRoute extends MessageRoute {

    private final String TAG = this.getClass().getSimpleName();
    private EventBus mEventBus;

    public RemoteControlPermissionRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        Log.e(TAG,""+textMessage);
        // The posted message carries none of the incoming text, so every message reaching this
        // route produces the same event.
        RemoteAccessGetControllingMessage controllingMessage = new RemoteAccessGetControllingMessage();
        mEventBus.post(controllingMessage);
    }
}
