/*
 * Posts the baud rate from a tokenized AUTOBAUD reply when the status token is not an error, and
 * otherwise reports through handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.AutoBaudEvent;

import org.greenrobot.eventbus.EventBus;

public class AutoBaudRoute extends MessageRoute {
    public static final String KEY = "AUTOBAUD";

    public AutoBaudRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Needs four tokens on success: status at msg[2], baud rate at msg[3].
     */
    @Override
    public void processMessage(String[] msg) {

        AutoBaudEvent evt = new AutoBaudEvent();

        if (!isAnError(msg[2])) {
            // A fourth token of 115200 gives baudRate 115200; non-numeric text throws
            // NumberFormatException.
            evt.baudRate = Integer.parseInt(msg[3]);
            mEventBus.post(evt);
        } else {
            // A fixed reason string stands in for a reply token, so this path reads only msg[0].
            handleError(msg[0], "Uknown", R.string.problem_communicating_with_gps, null);
        }
    }

}
