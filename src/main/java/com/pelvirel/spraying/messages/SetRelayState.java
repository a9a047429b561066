/*
 * Builds the keep-alive relay state command: the constant holds "SET_RELAY_STATE_KA", followed by
 * each value, so {1, 0} gives "SET_RELAY_STATE_KA 1 0".
 */
package com.pelvirel.spraying.messages;

public class SetRelayState extends BaseSprayerMessage {
    public static final String SET_RELAY_STATE = "SET_RELAY_STATE_KA";

    public SetRelayState(int[] relays) {
        this.message = SET_RELAY_STATE;
        for (int relay : relays) {
            this.message = this.message + " " + relay;
        }
    }
}
