/*
 * Decodes the vehicle list, which arrives as a JSON array encoded as a string in p1, into a list
 * of VehicleList entries. The resulting VehicleListEvent is stored on the
 * VehicleConfigurationService and also posted sticky, so both the service and bus subscribers hold
 * the latest list.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvirel.autosteer.eventbus.VehicleListEvent;
import com.pelvirel.autosteer.ti7.models.VehicleList;
import com.pelvirel.autosteer.ti7.models.VehicleListResponse;
import com.pelvirel.services.VehicleConfigurationService;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling vehicle list messages coming from the base computer
 */
public class VehicleListRoute extends MessageRoute {
    protected EventBus mEventBus;
    protected VehicleConfigurationService mVehicleConfigurationService;

    //region Construction
    public VehicleListRoute(EventBus eventBus, VehicleConfigurationService vehicleConfigurationService) {
        this.mEventBus = eventBus;
        mVehicleConfigurationService = vehicleConfigurationService;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            Log.e("VehicleList", textMessage);
            VehicleListResponse vehicleListResponse = new Gson().fromJson(textMessage, VehicleListResponse.class);
            // A TypeToken is needed because List<VehicleList> loses its element type at runtime.
            // Without it, Gson would build generic maps instead of VehicleList objects.
            Type type = new TypeToken<List<VehicleList>>() {
            }.getType();
            // If p1 is null, Gson returns null, and an event with a null list is still stored and
            // posted.
            List list = new Gson().fromJson(vehicleListResponse.p1, type);

            VehicleListEvent event = new VehicleListEvent();
            event.vehicleList = list;
            // The service is updated before posting, so a handler that reads the service's field
            // during delivery finds this same event.
            mVehicleConfigurationService.mLastVehicleListEvent = event;
            mEventBus.postSticky(event);
        } catch (Exception e) {
            Log.e("VehicleListRoute", e.getMessage() + " :" + textMessage);
        }
    }
}
