/*
 * Turns a tokenized ALL_OFF reply into an AllNozzlesTurnedOffEvent on the bus when its status
 * token passes isOK, otherwise hands the first and third tokens to handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.AllNozzlesTurnedOffEvent;

import org.greenrobot.eventbus.EventBus;

public class AllRelaysOffRoute extends MessageRoute {
    public static final String KEY = "ALL_OFF";

    public AllRelaysOffRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Expects at least three tokens: msg[1] is the board number and msg[2] the status.
     */
    @Override
    public void processMessage(String[] msg) {
        AllNozzlesTurnedOffEvent evt = new AllNozzlesTurnedOffEvent();

        if (isOK(msg[2])) {
            // The board is parsed only after the status check, so a non-numeric msg[1] throws
            // NumberFormatException only on the success path.
            evt.boardPosition = Integer.parseInt(msg[1]);
            mEventBus.post(evt);
        } else {
            handleError(msg[0], msg[2], R.string.problem_turning_all_nozzles_off, null);
        }
    }
}
