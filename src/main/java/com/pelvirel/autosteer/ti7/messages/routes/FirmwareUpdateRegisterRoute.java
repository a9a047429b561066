/*
 * Forwards the raw reply text of a firmware update registration as a sticky event. Nothing is
 * parsed, so subscribers receive the message verbatim.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.pelvirel.autosteer.eventbus.FirmwaresUpdateRegisterEvent;

import org.greenrobot.eventbus.EventBus;

public class FirmwareUpdateRegisterRoute extends MessageRoute {

    private final String TAG = getClass().getSimpleName();
    private EventBus mEventBus;

    public FirmwareUpdateRegisterRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {

        try {
            // Concatenating with "" turns a null message into the text "null" before it is logged.
            Log.e(TAG, "" + message);
            FirmwaresUpdateRegisterEvent updateRegisterEvent = new FirmwaresUpdateRegisterEvent();
            updateRegisterEvent.response = message;
            mEventBus.postSticky(updateRegisterEvent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
