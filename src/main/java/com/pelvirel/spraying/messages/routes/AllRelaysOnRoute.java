/*
 * Turns a tokenized ALL_ON reply into an AllNozzlesTurnedOnEvent on the bus when its status token
 * passes isOK, otherwise hands the first and third tokens to handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.AllNozzlesTurnedOnEvent;

import org.greenrobot.eventbus.EventBus;

public class AllRelaysOnRoute extends MessageRoute {
    public static final String KEY = "ALL_ON";

    public AllRelaysOnRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Expects at least three tokens: msg[1] is the board number and msg[2] the status.
     */
    @Override
    public void processMessage(String[] msg) {
        AllNozzlesTurnedOnEvent evt = new AllNozzlesTurnedOnEvent();

        if (isOK(msg[2])) {
            // Integer.valueOf is unboxed into the int field; a non-numeric token throws
            // NumberFormatException.
            evt.boardPosition = Integer.valueOf(msg[1]);
            mEventBus.post(evt);
        } else {
            handleError(msg[0], msg[2], R.string.problem_turning_all_nozzles_on, null);
        }
    }
}
