/*
 * Parses a delete vehicle response, converts its result from text to an integer and posts it as a
 * sticky VehicleDeletedEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleDeletedEvent;
import com.pelvirel.autosteer.ti7.models.VehicleDeleteResponse;

import org.greenrobot.eventbus.EventBus;

public class VehicleDeleteRoute extends MessageRoute {
    protected EventBus mEventBus;

    //region Construction
    public VehicleDeleteRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            VehicleDeleteResponse response = new Gson().fromJson(textMessage, VehicleDeleteResponse.class);
            VehicleDeletedEvent event = new VehicleDeletedEvent();
            // p1 arrives as a string: "1" becomes 1, while an empty, null or non-numeric p1 throws
            // NumberFormatException and no event is posted.
            event.result = Integer.parseInt(response.p1);
            mEventBus.postSticky(event);
        } catch (Exception e) {
            Log.e("VehicleDeleteRoute", e.getMessage());
        }
    }
}
