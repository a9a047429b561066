/*
 * Parses a firmware update status reply into a FirmwareUpdateStatusResponse and posts that object
 * inside a sticky event. Its p1 to p4 keys become status code, progress, driver name and firmware
 * name. Failures are logged with the exception's class.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.FirmwaresUpdateStatusEvent;
import com.pelvirel.autosteer.ti7.messages.responses.FirmwareUpdateStatusResponse;

import org.greenrobot.eventbus.EventBus;

public class FirmwareUpdateStatusRoute extends MessageRoute {

    private final String TAG = getClass().getSimpleName();

    private EventBus mEventBus;

    public FirmwareUpdateStatusRoute(EventBus eventBus) { mEventBus = eventBus; }

    @Override
    public void processMessage(String message) {

        try {
            Log.e(TAG, "" + message);
            FirmwareUpdateStatusResponse updateStatusResponse = new Gson()
                    .fromJson(message, FirmwareUpdateStatusResponse.class);
            FirmwaresUpdateStatusEvent startUpdaterEvent = new FirmwaresUpdateStatusEvent();
            // The parsed object is handed over as is, so subscribers read its four fields
            // directly.
            startUpdaterEvent.response = updateStatusResponse;

            mEventBus.postSticky(startUpdaterEvent);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
