/*
 * Builds the fixed GET_RELAY_STATE query, which takes no arguments, sent as bytes via
 * BaseSprayerMessage.
 */
package com.pelvirel.spraying.messages;

public class GetRelayState extends BaseSprayerMessage {
    public static final String GET_RELAY_STATE = "GET_RELAY_STATE";

    public GetRelayState() {
        this.message = GET_RELAY_STATE;
    }
}
