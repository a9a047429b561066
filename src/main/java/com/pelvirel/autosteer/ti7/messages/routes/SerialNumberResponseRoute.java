/*
 * Parses a serial number response with Gson, copies its p1 field into a SerialNumberEvent and
 * posts it sticky, so subscribers that register later still get the last serial number.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.ti7.models.SerialNumberResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling serial number query response messages that come from the MSC
 */
public class SerialNumberResponseRoute extends MessageRoute {
    protected EventBus mEventBus;

    //region Construction
    public SerialNumberResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            SerialNumberResponse response = new Gson().fromJson(textMessage, SerialNumberResponse.class);
            SerialNumberEvent event = new SerialNumberEvent();
            event.serialNumber = response.p1;
            // postSticky replaces any earlier sticky SerialNumberEvent. SystemParamRoute posts the
            // same event type, so whichever arrives last is what late subscribers see.
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // Any parsing exception is only logged, and no event is posted for that message.
            Log.e("SerialNumberRoute", e.getMessage());
        }
    }
}
