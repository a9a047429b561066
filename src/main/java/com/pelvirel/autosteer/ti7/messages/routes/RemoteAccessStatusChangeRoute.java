/*
 * Turns a JSON text message into a RemoteAccessStatusSignal with Gson and posts it on the event
 * bus as a plain, non-sticky event.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.ti7.models.RemoteAccessStatusSignal;

import org.greenrobot.eventbus.EventBus;

public class RemoteAccessStatusChangeRoute extends MessageRoute {

    private final String TAG = this.getClass().getSimpleName();
    private EventBus mEventBus;

    public RemoteAccessStatusChangeRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        Log.e(TAG, "" + textMessage);
        // There is no try/catch here, so malformed JSON throws out of processMessage to whoever
        // called it.
        RemoteAccessStatusSignal remoteAccessStatusSignal = new Gson().fromJson(textMessage, RemoteAccessStatusSignal.class);
        mEventBus.post(remoteAccessStatusSignal);
    }
}
