package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsConnectedEvent;
import com.pelvirel.spraying.messages.eventbus.UartCommandReceived;

import org.greenrobot.eventbus.EventBus;

/**
 * UartResponseRoute receive a UART_RESPONSE message from the sprayer
 * This will verify the UART connection is correct.
 * This will generate a UartCommandReceived event on success.
 * On failure this will generate a SprayerErrorEvent.
 */
public class UartResponseRoute extends MessageRoute {
    public static final String KEY = "UART_RESPONSE";

    public UartResponseRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        // This event is never posted; success posts UartCommandReceived instead.
        SprayerGpsConnectedEvent event = new SprayerGpsConnectedEvent();

        // Success means the field after the command name is exactly "#"; anything else is
        // reported as a GPS communication error.
        if (parts.length > 1 && "#".equals(parts[1])) {
            mEventBus.post(new UartCommandReceived());
        } else {
            // A fixed command and code are used because the message carries no error details.
            handleError("UART", "N/A", R.string.problem_communicating_with_gps, null);
        }
    }
}
