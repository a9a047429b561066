/*
 * Reads a bypass switch state from a tokenized BYPASS_STATE reply and posts a RelayBypassEvent
 * when the state is recognized. The state is normally at msg[2], but a reply whose fifth token is
 * ON or OFF is also accepted. Unrecognized states go to handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.RelayBypassEvent;

import org.greenrobot.eventbus.EventBus;

public class GetRelayBypassStateRoute extends MessageRoute {
    public static final String KEY = "BYPASS_STATE";

    public GetRelayBypassStateRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {

        RelayBypassEvent evt = new RelayBypassEvent();

        // The board is parsed before any state check, so a non-numeric msg[1] throws even when the
        // reply would otherwise go to handleError.
        evt.boardPosition = Integer.valueOf(msg[1]);
        // Either state position can set the flag: if msg[2] fails isON but msg[4] passes it, the
        // switch is still reported on.
        evt.bypassSwitchOn = isON(msg[2]) || badFormatResponseON(msg);

        // A reply whose msg[2] is neither on nor off is still posted if msg[4] passes isON or
        // isOFF; then bypassSwitchOn follows msg[4].
        if (isON(msg[2]) || isOFF(msg[2]) || badFormatResponse(msg)) {
            mEventBus.post(evt);
        } else {
            handleError(msg[0], msg[2], R.string.problem_reading_bypass_state, null);
        }
    }

    // Accepts malformed responses that carry an ON state at index 4.
    public boolean badFormatResponseON(String[] msg) {
        boolean result = false;
        if ((msg.length > 4) && isON(msg[4])) {
            result = true;
        }
        return result;
    }

    // Accepts malformed responses that carry an ON or OFF state at index 4.
    public boolean badFormatResponse(String[] msg) {
        boolean result = false;
        if ((msg.length > 4) && (isON(msg[4]) || isOFF(msg[4]))) {
            result = true;
        }
        return result;
    }

}
