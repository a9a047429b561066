/*
 * Decodes an invert-direction response and copies its p1 value into the result of a non-sticky
 * InvertVehicleDirectionEvent, so only current subscribers receive it. Exceptions from parsing, or
 * from a null response, reach the caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.InvertVehicleDirectionEvent;
import com.pelvirel.autosteer.ti7.messages.responses.InvertVehicleDirectionResponse;

import org.greenrobot.eventbus.EventBus;

public class InvertVehicleDirectionRoute extends MessageRoute {

    private EventBus mEventBus;

    public InvertVehicleDirectionRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        InvertVehicleDirectionResponse response = new Gson().fromJson(message, InvertVehicleDirectionResponse.class);
        InvertVehicleDirectionEvent event = new InvertVehicleDirectionEvent();
        event.result = response.p1;
        mEventBus.post(event);
    }
}
