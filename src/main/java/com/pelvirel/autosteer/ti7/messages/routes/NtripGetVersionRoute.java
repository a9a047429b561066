/*
 * Parses the message directly into NtripVersion and posts it in a sticky NtripVersionEvent, so the
 * last reported version stays available to late subscribers. Errors are not caught.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.NtripVersionEvent;
import com.pelvirel.autosteer.eventbus.models.NtripVersion;

import org.greenrobot.eventbus.EventBus;

public class NtripGetVersionRoute extends MessageRoute {

    private EventBus mEventBus;

    public NtripGetVersionRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        NtripVersion ti7NtripVersion =
                new Gson().fromJson(message, NtripVersion.class);
        mEventBus.postSticky(new NtripVersionEvent(ti7NtripVersion));
    }
}
