/*
 * Logs an incoming steering interruption message, parses it with Gson into a SteeringInterruption
 * and posts its statusCode as a sticky SteeringInterruptEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.ti7.messages.SteeringInterruption;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling steering interruption messages that come from the base computer
 */
public class SteeringInterruptionRoute extends MessageRoute {
    protected EventBus mEventBus;
    protected ICommunicator mCommunicator;

    //region Construction
    public SteeringInterruptionRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {

        try {
            Log.e("SteeringInterruptRoute", textMessage);
            SteeringInterruption interruptionResponse = new Gson().fromJson(textMessage, SteeringInterruption.class);
            SteeringInterruptEvent event = new SteeringInterruptEvent();
            // The status code is carried over as is; this route does not interpret it.
            event.interruptCode = interruptionResponse.statusCode;
            // Sticky posting keeps the latest interruption available to subscribers that register
            // after it arrived.
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // A parse failure or a null response is logged under the same tag, and the message is
            // dropped.
            Log.e("SteeringInterruptRoute", e.getMessage());
        }
    }
}
