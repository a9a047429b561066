/*
 * Turns the sprayer's reply to a nozzle-on command into a NozzleTurnedOnEvent for the pin in field
 * 1, tagged with the keep-alive flag the route was built with. When field 2 is not OK, it posts a
 * SprayerErrorEvent instead.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.NozzleTurnedOnEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * RelayOnRoute receive an on message from the sprayer
 * This will generate one of the following events:
 * NozzleTurnedOnEvent
 * SprayerErrorEvent
 */
public class RelayOnRoute extends MessageRoute {
    public static final String KEY_ON = "ON";
    public static final String KEY_KEEPALIVE = "ON_KEEP_ALIVE";

    public boolean mKeepAlive;

    public RelayOnRoute(EventBus eventBus, boolean keepAlive) {
        mEventBus = eventBus;
        mKeepAlive = keepAlive;
    }

    @Override
    public void processMessage(String[] parts) {
        NozzleTurnedOnEvent event = new NozzleTurnedOnEvent();
        // Parsed before the status check, so a non-numeric pin field throws NumberFormatException
        // even for an error reply.
        event.pinPosition = Integer.parseInt(parts[1]);
        event.keepAlive = mKeepAlive;

        if (isOK(parts[2])) {
            mEventBus.post(event);
        } else {
            // On failure, field 3 holds the error code and the pin number is passed as the
            // identifier.
            handleError(parts[0], parts[3], R.string.problem_turning_nozzle_on, String.valueOf(event.pinPosition));
        }
    }

}
