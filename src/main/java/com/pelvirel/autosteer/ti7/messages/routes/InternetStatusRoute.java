/*
 * Parses the message directly into the InternetStatus model, with no positional intermediate, and
 * posts it in a sticky InternetStatusEvent. Parse errors reach the caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.InternetStatusEvent;
import com.pelvirel.autosteer.eventbus.models.InternetStatus;

import org.greenrobot.eventbus.EventBus;

public class InternetStatusRoute extends MessageRoute {

    private EventBus mEventBus;

    public InternetStatusRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        InternetStatus status = new Gson().fromJson(message, InternetStatus.class);
        mEventBus.postSticky(new InternetStatusEvent(status));
    }
}
