package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsConnectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * UartStateRoute receive a UART_STATE message from the sprayer
 * This will verify the UART connection is correct.
 * This will generate a SprayerGpsConnectedEvent on success.
 * On failure this will generate a SprayerErrorEvent.
 */
public class UartStateRoute extends MessageRoute {
    public static final String KEY = "UART_STATE";

    public UartStateRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        SprayerGpsConnectedEvent event = new SprayerGpsConnectedEvent();

        if (!isAnError(parts[1])) {
            // Each field after the status must parse as an int, or the exception propagates and
            // nothing is posted. The parsed states are not attached to the event.
            int[] uartConnectionStates = new int[parts.length - 2];
            for (int i = 0; i < uartConnectionStates.length; i++) {
                uartConnectionStates[i] = Integer.parseInt(parts[i + 2]);
            }
            mEventBus.post(event);
        } else {
            // On error parts[2] is the error code.
            handleError(parts[0], parts[2], R.string.problem_checking_connected_gps, null);
        }
    }
}
