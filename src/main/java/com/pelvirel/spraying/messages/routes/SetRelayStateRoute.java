/*
 * Turns a relay-state reply into a NozzleSetStateEvent carrying one integer mask per field after
 * the status. When field 1 is ERROR, it posts a SprayerErrorEvent instead, with the code taken
 * from field 2.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.NozzleSetStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * SetRelayStateRoute receive a SPRAY message from the sprayer
 * This will generate a NozzleSetStateEvent
 * or a SprayerErrorEvent.
 */
public class SetRelayStateRoute extends MessageRoute {
    public static final String KEY = "SET_RELAY_STATE";
    public static final String KEY_KA = "SET_RELAY_STATE_KA";

    public SetRelayStateRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        NozzleSetStateEvent event = new NozzleSetStateEvent();
        if (isAnError(parts[1])) {
            handleError(parts[0], parts[2], R.string.problem_setting_nozzle_status, null);
        } else {
            // Masks start at field 2, so [SET_RELAY_STATE, OK, 5, 12] gives relayMasks {5, 12}; a
            // reply with only two fields gives an empty array.
            event.relayMasks = new int[parts.length - 2];
            for (int i = 0; i < event.relayMasks.length; i++) {
                event.relayMasks[i] = Integer.parseInt(parts[i + 2]);
            }
            mEventBus.post(event);
        }
    }
}
