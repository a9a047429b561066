/*
 * Handles a GPS board SETPORT reply. It posts an empty SetPortEvent when field 2 is OK; otherwise
 * it reports a GPS communication error with the code from field 3 and no identifier.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.SetPortEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Handle the response to a SETPORT command for the GPS Board.
 */
public class SetPortRoute extends MessageRoute {
    public static final String KEY = "SETPORT";

    public SetPortRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        SetPortEvent event = new SetPortEvent();

        if (isOK(parts[2])) {
            mEventBus.post(event);
        } else {
            handleError(parts[0], parts[3], R.string.problem_communicating_with_gps, null);
        }
    }
}
