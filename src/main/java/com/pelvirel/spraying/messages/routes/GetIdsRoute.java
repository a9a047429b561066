/*
 * Collects the hardware ids from a tokenized GETIDS reply into a HardwareIdEvent when the second
 * token is not an error, and otherwise reports through handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.HardwareIdEvent;

import org.greenrobot.eventbus.EventBus;

public class GetIdsRoute extends MessageRoute {
    public static final String KEY = "GETIDS";

    public GetIdsRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {

        HardwareIdEvent evt = new HardwareIdEvent();

        // The status is read from msg[1] here, not msg[2].
        if (!isAnError(msg[1])) {
            // The first two tokens are dropped; a reply of four tokens yields two ids, and one of
            // exactly two tokens yields an empty array.
            String[] ids = new String[msg.length - 2];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = msg[i + 2];
            }
            evt.ids = ids;
            mEventBus.post(evt);
        } else {
            // The error path reads msg[2], so a failing reply needs three tokens.
            handleError(msg[0], msg[2], R.string.problem_getting_hardware_ids, null);
        }
    }
}
