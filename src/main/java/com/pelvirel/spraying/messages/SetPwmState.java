/*
 * Builds a SET_PWM_STATE command from PwmState settings, either listing each setting with its own
 * board or grouping them under one "b<board>" token per map key.
 */
package com.pelvirel.spraying.messages;

import java.util.List;
import java.util.Map;

public class SetPwmState extends BaseSprayerMessage {
    public static final String SET_PWM_STATE = "SET_PWM_STATE";

    public SetPwmState(PwmState[] states) {
        this.message = SET_PWM_STATE;
        for (PwmState state : states) {
            this.message = this.message + " " + state.getMessage();
        }
    }

    /**
     * Groups follow the map's iteration order, so {1: [mask 5, on 200, off 800]} gives
     * "SET_PWM_STATE b1 m5 on200 off800"; each state's own board field is ignored here, and only
     * the key is used.
     */
    public SetPwmState(Map<Integer, List<PwmState>> groupedStates) {
        this.message = SET_PWM_STATE;
        for (Map.Entry<Integer, List<PwmState>> entry : groupedStates.entrySet()) {
            this.message += " b" + entry.getKey();
            for (PwmState state : entry.getValue()) {
                this.message += " " + state.getMessageWithoutBoard();
            }
        }
    }
}
