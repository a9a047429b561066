package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.NozzleTurnedOffEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * RelayOffRoute when there is an ERROR or there is an OFF from the sprayer
 * This will generate one of the following events:
 * NozzleTurnedOffEvent
 * SprayerErrorEvent
 */
public class RelayOffRoute extends MessageRoute {
    public static final String KEY = "OFF";

    public RelayOffRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        NozzleTurnedOffEvent event = new NozzleTurnedOffEvent();
        // The pin is parsed before the status check so an error can still name it.
        event.pinPosition = Integer.parseInt(parts[1]);

        // Any status other than exactly OK is treated as an error, and parts[3] must then hold the
        // error code.
        if (isOK(parts[2])) {
            mEventBus.post(event);
        } else {
            handleError(parts[0], parts[3], R.string.problem_turning_nozzle_off, String.valueOf(event.pinPosition));
        }
    }


}
