/*
 * Logs each create vehicle response, parses it with Gson and posts its p1 result as a sticky
 * VehicleCreatedEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleCreatedEvent;
import com.pelvirel.autosteer.ti7.models.VehicleCreateResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling create vehicle responses
 */
public class VehicleCreateRoute extends MessageRoute {
    protected EventBus mEventBus;

    //region Construction
    public VehicleCreateRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        // The raw text is logged before parsing, so it appears even when parsing fails.
        Log.e("VehicleCreateRoute", textMessage);
        try {

            VehicleCreateResponse response = new Gson().fromJson(textMessage, VehicleCreateResponse.class);
            VehicleCreatedEvent event = new VehicleCreatedEvent();
            // p1 is copied as is, whereas the delete and set-active routes convert their p1 with
            // Integer.parseInt.
            event.result = response.p1;
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // A parse failure is logged and no event is posted.
            Log.e("VehicleCreateRoute", e.getMessage());
        }
    }
}
