/*
 * Parses the list of available firmwares and reverses the string array in place. It wraps the
 * array in a FirmwaresAvailable model inside a sticky event, so late subscribers still receive the
 * last list. Parse errors are logged and the message is dropped.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.FirmwaresAvailableEvent;
import com.pelvirel.autosteer.eventbus.models.FirmwaresAvailable;
import com.pelvirel.autosteer.ti7.messages.responses.FirmwaresAvailableResponse;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class FirmwaresAvailableRoute extends MessageRoute {

    /**
     * This evaluates to the base class's simple name, so log lines from this route carry that tag.
     */
    private final String TAG = MessageRoute.class.getSimpleName();

    private EventBus mEventBus;

    public FirmwaresAvailableRoute(EventBus eventBus) { mEventBus = eventBus; }

    @Override
    public void processMessage(String message) {

        try {

            FirmwaresAvailableResponse firmwaresAvailableResponse = new Gson().fromJson(message, FirmwaresAvailableResponse.class);
            FirmwaresAvailable availableResponse = new FirmwaresAvailable();
            FirmwaresAvailableEvent firmwaresAvailableEvent = new FirmwaresAvailableEvent();
            availableResponse.firmwaresAvailable = firmwaresAvailableResponse.p1;

            // Reversal works in place through the array-backed list: ["x","y"] becomes ["y","x"].
            // A null p1 skips it, because Arrays.asList would throw on null, and the event is
            // still posted.
            if(availableResponse.firmwaresAvailable != null)
                Collections.reverse(Arrays.asList(availableResponse.firmwaresAvailable));

            firmwaresAvailableEvent.response = availableResponse;

            mEventBus.postSticky(firmwaresAvailableEvent);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
