/*
 * Reads the active vehicle through two Gson passes. The outer response holds a JSON string in p1,
 * which is parsed into a VehicleList; its Vehicle field becomes the active profile of a sticky
 * VehicleGetActiveEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleGetActiveEvent;
import com.pelvirel.autosteer.ti7.models.VehicleGetActiveResponse;
import com.pelvirel.autosteer.ti7.models.VehicleList;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling active vehicle responses; the vehicle details arrive as nested JSON
 */
public class VehicleGetActiveRoute extends MessageRoute {
    protected EventBus mEventBus;


    //region Construction
    public VehicleGetActiveRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            Log.e("VehicleGetActive", textMessage);
            VehicleGetActiveResponse response = new Gson().fromJson(textMessage, VehicleGetActiveResponse.class);
            // If p1 is null, this parse returns null and reading Vehicle below throws, so the
            // message is logged and dropped.
            VehicleList activeVehicle = new Gson().fromJson(response.p1, VehicleList.class);
            VehicleGetActiveEvent vehicleGetActiveEvent = new VehicleGetActiveEvent();
            vehicleGetActiveEvent.activeProfile = activeVehicle.Vehicle;
            mEventBus.postSticky(vehicleGetActiveEvent);
        } catch (Exception e) {
            // The raw text is appended to the error so the unparsable payload is visible in the
            // log.
            Log.e("VehicleGetActive", e.getMessage() + " :" + textMessage);
        }
    }
}
