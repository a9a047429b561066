package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.RelayErrorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * RelayErrorRoute receives RELAY_ERROR messages for a relay pin.
 * A RelayErrorEvent with the pin position and reason is generated.
 */
public class RelayErrorRoute extends MessageRoute {
    public static final String ERROR_CODE_SHORT = "SHORT";
    public static final String ERROR_CODE_OPEN = "OPEN";
    public static final String ERROR_CODE_TIMEOUT = "TIMEOUT";

    public static final String KEY = "RELAY_ERROR";

    public RelayErrorRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        RelayErrorEvent event = new RelayErrorEvent();
        // Expects at least three fields: command, pin, reason; fewer throws
        // ArrayIndexOutOfBoundsException, and a non-numeric pin throws NumberFormatException.
        event.pinPosition = Integer.parseInt(parts[1]);
        // The reason is passed through as text, not checked against the ERROR_CODE constants.
        event.reason = parts[2];

        mEventBus.post(event);
    }
}
