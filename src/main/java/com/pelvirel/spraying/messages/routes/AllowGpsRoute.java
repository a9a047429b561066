/*
 * Posts an AllowGpsEvent when the third token of a tokenized reply passes isOK, and otherwise
 * reports the failure through handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.AllowGpsEvent;

import org.greenrobot.eventbus.EventBus;

public class AllowGpsRoute extends MessageRoute {
    public static final String KEY = "ALLOW";

    public AllowGpsRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * The success path needs three tokens.
     */
    @Override
    public void processMessage(String[] msg) {
        AllowGpsEvent event = new AllowGpsEvent();
        if (isOK(msg[2])) {
            mEventBus.post(event);
        } else {
            // The error path reads the fourth token, so a failing reply shorter than four tokens
            // throws ArrayIndexOutOfBoundsException.
            handleError(msg[0], msg[3], R.string.problem_communicating_with_gps, null);
        }
    }
}
