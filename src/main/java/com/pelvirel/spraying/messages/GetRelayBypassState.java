/*
 * Builds a BYPASS_STATE query for one relay; the no-argument constructor asks for relay 0, giving
 * "BYPASS_STATE 0".
 */
package com.pelvirel.spraying.messages;

public class GetRelayBypassState extends BaseSprayerMessage {
    public static final String GET_RELAY_BYPASS_STATE = "BYPASS_STATE";

    public GetRelayBypassState() {
        this.message = GET_RELAY_BYPASS_STATE + " " + 0;
    }

    public GetRelayBypassState(int relay) {
        this.message = GET_RELAY_BYPASS_STATE + " " + relay;
    }
}
