/*
 * Parses a buzzer state reply, copies p1 into a BuzzerStateEvent and posts it sticky, so late
 * subscribers still see the most recent state.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.BuzzerStateEvent;
import com.pelvirel.autosteer.ti7.models.BuzzerStateResponse;

import org.greenrobot.eventbus.EventBus;

public class BuzzerStateResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public BuzzerStateResponseRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {

        try {

            BuzzerStateResponse response = new Gson().fromJson(message, BuzzerStateResponse.class);
            BuzzerStateEvent event = new BuzzerStateEvent();
            event.result = response.p1;

            mEventBus.postSticky(event);

        } catch (Exception e) {
            // Any parse failure ends here, so no event is posted and the earlier sticky state
            // stays in place.
            Log.e("BuzzerStateRoute", e.getMessage());
        }
    }
}
