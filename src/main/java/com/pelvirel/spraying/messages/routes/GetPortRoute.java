/*
 * Posts a GetPortEvent holding the baud rate parsed from the third token of a tokenized reply,
 * with no status check.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.GetPortEvent;

import org.greenrobot.eventbus.EventBus;

public class GetPortRoute extends MessageRoute {
    public static final String KEY = "GETPORT";

    public GetPortRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {
        GetPortEvent evt = new GetPortEvent();
        // Needs three tokens; a non-numeric third token throws NumberFormatException.
        evt.baudRate = Integer.parseInt(msg[2]);
        mEventBus.post(evt);
    }
}
