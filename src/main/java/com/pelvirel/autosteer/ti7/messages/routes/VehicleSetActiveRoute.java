/*
 * Parses a set active vehicle response and posts its integer result as a sticky
 * VehicleSetActiveEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleSetActiveEvent;
import com.pelvirel.autosteer.ti7.models.VehicleSetActiveResponse;

import org.greenrobot.eventbus.EventBus;

public class VehicleSetActiveRoute extends MessageRoute {
    protected EventBus mEventBus;


    //region Construction
    public VehicleSetActiveRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            VehicleSetActiveResponse response = new Gson().fromJson(textMessage, VehicleSetActiveResponse.class);


            VehicleSetActiveEvent event = new VehicleSetActiveEvent();
            // p1 is text parsed as an integer, so "0" gives 0. A null, empty or non-numeric value
            // throws and no event is posted.
            event.result = Integer.parseInt(response.p1);
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // The error is only logged; the caller gets no signal that this response failed.
            Log.e("VehicleSetActiveRoute", e.getMessage());
        }
    }
}
