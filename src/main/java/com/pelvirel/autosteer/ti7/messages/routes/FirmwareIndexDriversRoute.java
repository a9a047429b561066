/*
 * Parses a firmware driver list reply and reverses its string array in place. It wraps the array
 * in a FirmwareDrivers model inside a sticky event. Subscribers that register afterwards still
 * receive the last list. Parse errors are logged and drop the message.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.FirmwareIndexDriversEvent;
import com.pelvirel.autosteer.eventbus.models.FirmwareDrivers;
import com.pelvirel.autosteer.ti7.messages.responses.FirmwareIndexDriversResponse;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class FirmwareIndexDriversRoute extends MessageRoute {

    /**
     * This evaluates to the base class's simple name, so log lines from this route carry that tag.
     */
    private final String TAG = MessageRoute.class.getSimpleName();

    private EventBus mEventBus;

    public FirmwareIndexDriversRoute(EventBus eventBus) { mEventBus = eventBus; }

    @Override
    public void processMessage(String message) {

        try {

            FirmwareIndexDriversResponse firmwareIndexDriversResponse = new Gson()
                    .fromJson(message, FirmwareIndexDriversResponse.class);
            FirmwareDrivers driversResponse = new FirmwareDrivers();
            FirmwareIndexDriversEvent firmwareIndexDriversEvent = new FirmwareIndexDriversEvent();
            driversResponse.firmwareDrivers = firmwareIndexDriversResponse.p1;

            // Arrays.asList is backed by the array, so reversing the list reverses the array
            // itself: ["a","b","c"] becomes ["c","b","a"]. The null check lets a reply without p1
            // still post an event holding a null list, since Arrays.asList would throw on null.
            if(driversResponse.firmwareDrivers != null)
                Collections.reverse(Arrays.asList(driversResponse.firmwareDrivers));
            firmwareIndexDriversEvent.response = driversResponse;

            mEventBus.postSticky(firmwareIndexDriversEvent);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
