/*
 * Turns a valve dead band set response into a sticky ValveDeadBandResponseEvent carrying the p1
 * status code.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.ValveDeadBandResponseEvent;
import com.pelvirel.autosteer.ti7.messages.ValveDeadbandResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling valve dead band set responses
 */
public class ValveDeadbandResponseRoute extends MessageRoute {
    private final EventBus mEventBus;

    public ValveDeadbandResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        try {
            ValveDeadbandResponse response = new Gson().fromJson(textMessage, ValveDeadbandResponse.class);
            ValveDeadBandResponseEvent event = new ValveDeadBandResponseEvent();
            // Only p1 is read from the response.
            event.statusCode = response.p1;
            // Each new response replaces the previous sticky event, so late subscribers see only
            // the latest status.
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // Parse errors, including those from null input, are logged and no event is posted.
            Log.e("DeadbandResponseRoute", e.getMessage());
        }
    }
}
