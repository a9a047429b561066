/*
 * Builds an ON command for one relay, so relay 3 gives "ON 3".
 */
package com.pelvirel.spraying.messages;

public class RelayOn extends BaseSprayerMessage {
    public static final String ON = "ON ";

    public RelayOn(int relayNumber) {
        this.message = ON + relayNumber;
    }
}
