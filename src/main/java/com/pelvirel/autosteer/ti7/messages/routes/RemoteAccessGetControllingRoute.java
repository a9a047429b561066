/*
 * Parses the message into RemoteAccessControlStatus and posts that model directly as a non-sticky
 * event, so only subscribers registered at that time receive it. Nothing is caught.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.ti7.models.RemoteAccessControlStatus;

import org.greenrobot.eventbus.EventBus;

public class RemoteAccessGetControllingRoute extends MessageRoute {

    private final String TAG = this.getClass().getSimpleName();
    private EventBus mEventBus;

    public RemoteAccessGetControllingRoute(EventBus bus) {
        this.mEventBus = bus;
    }

    @Override
    public void processMessage(String message) {
        RemoteAccessControlStatus response = new Gson().fromJson(message, RemoteAccessControlStatus.class);
        mEventBus.post(response);
    }
}
