/*
 * Reads the status code from a firmware start-update reply and wraps it in a FirmwareStartUpdate
 * model. That model goes inside a sticky FirmwaresStartUpdateEvent. Failures are logged and no
 * event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.FirmwaresStartUpdateEvent;
import com.pelvirel.autosteer.eventbus.models.FirmwareStartUpdate;
import com.pelvirel.autosteer.ti7.messages.responses.FirmwareStartUpdateResponse;

import org.greenrobot.eventbus.EventBus;

public class FirmwareStartUpdateRoute extends MessageRoute {

    private final String TAG = getClass().getSimpleName();

    private EventBus mEventBus;

    public FirmwareStartUpdateRoute(EventBus eventBus) { mEventBus = eventBus; }

    @Override
    public void processMessage(String message) {

        try {
            FirmwareStartUpdateResponse startUpdateStatusResponse = new Gson()
                    .fromJson(message, FirmwareStartUpdateResponse.class);
            FirmwareStartUpdate firmwareStartUpdate = new FirmwareStartUpdate();
            // p1 is copied unchecked into the model's start update status code.
            firmwareStartUpdate.startUpdateStatusCode = startUpdateStatusResponse.p1;
            FirmwaresStartUpdateEvent startUpdaterEvent = new FirmwaresStartUpdateEvent();
            startUpdaterEvent.response = firmwareStartUpdate;

            mEventBus.postSticky(startUpdaterEvent);

        } catch (Exception e) {
            // toString includes the exception class, which still identifies the failure when the
            // message is null.
            Log.e(TAG, e.toString());
        }
    }
}
