/*
 * Parses a GNSS activation reply and posts its status in a plain, non-sticky event, so only
 * subscribers registered at that moment receive it. There is no catch, so malformed JSON
 * propagates to the caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GNSSActivateEvent;
import com.pelvirel.autosteer.ti7.messages.responses.GNSSActivateResponse;

import org.greenrobot.eventbus.EventBus;

public class GNSSActivateRoute extends MessageRoute {
    private final String TAG = getClass().getSimpleName();

    private EventBus mEventBus;

    public GNSSActivateRoute(EventBus eventBus) { mEventBus = eventBus; }

    @Override
    public void processMessage(String message) {

        GNSSActivateResponse response = new Gson().fromJson(message, GNSSActivateResponse.class);
        GNSSActivateEvent event = new GNSSActivateEvent();
        // If the reply has no p1, the response class's default of 1 is what gets copied.
        event.status = response.p1;
        mEventBus.post(event);

    }
}
