/*
 * Builds the plain SET_RELAY_STATE command followed by each value in the array; an empty array
 * sends the command word alone.
 */
package com.pelvirel.spraying.messages;

public class SetRelayStateWithoutKeepAlive extends BaseSprayerMessage {
    public static final String SET_RELAY_STATE = "SET_RELAY_STATE";

    public SetRelayStateWithoutKeepAlive(int[] relays) {
        this.message = SET_RELAY_STATE;
        for (int relay : relays) {
            this.message = this.message + " " + relay;
        }
    }
}
