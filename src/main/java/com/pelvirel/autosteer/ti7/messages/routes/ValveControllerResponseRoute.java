/*
 * Parses a valve controller test response and forwards its p1 status code in a sticky
 * ValveControllerTestResponseEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.ValveControllerTestResponseEvent;
import com.pelvirel.autosteer.ti7.messages.ValveControllerTestResponse;

import org.greenrobot.eventbus.EventBus;

public class ValveControllerResponseRoute extends MessageRoute {
    /**
     * Final and set once in the constructor; every event from this route goes to this bus.
     */
    private final EventBus mEventBus;

    public ValveControllerResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        try {
            ValveControllerTestResponse response = new Gson().fromJson(textMessage, ValveControllerTestResponse.class);
            ValveControllerTestResponseEvent event = new ValveControllerTestResponseEvent();
            event.statusCode = response.p1;
            // The status code is passed through uninterpreted, and sticky posting keeps the latest
            // result for late subscribers.
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // Malformed input is logged and produces no event.
            Log.e("ValveControllerRoute", e.getMessage());
        }
    }
}
