/*
 * Parses the relay masks from a tokenized GET_RELAY_STATE reply into a NozzleStateEvent when the
 * second token is not an error, and otherwise reports through handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.NozzleStateEvent;

import org.greenrobot.eventbus.EventBus;

public class GetRelayStateRoute extends MessageRoute{
    public static final String KEY = "GET_RELAY_STATE";

    public GetRelayStateRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {
        NozzleStateEvent evt = new NozzleStateEvent();
        // The status sits at msg[1], so masks start at index two.
        if (!isAnError(msg[1])) {
            // A reply of four tokens whose last two are 3 and 255 gives relayMasks of 3 and 255;
            // any non-numeric mask token throws NumberFormatException.
            int[] ids = new int[msg.length - 2];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Integer.parseInt(msg[i + 2]);
            }
            evt.relayMasks = ids;
            mEventBus.post(evt);
        } else {
            // The error path reads msg[2], so a failing reply needs three tokens.
            handleError(msg[0], msg[2], R.string.problem_getting_nozzle_status, null);
        }
    }
}
