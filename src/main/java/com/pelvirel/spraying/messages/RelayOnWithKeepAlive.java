/*
 * Builds an ON_KEEP_ALIVE command for one relay, so relay 2 gives "ON_KEEP_ALIVE 2"; the same word
 * is a key in MessageBroker's relay map.
 */
package com.pelvirel.spraying.messages;

public class RelayOnWithKeepAlive extends BaseSprayerMessage {
    public static final String ON_KEEP_ALIVE = "ON_KEEP_ALIVE ";

    public RelayOnWithKeepAlive(int relayNumber) {
        this.message = ON_KEEP_ALIVE + relayNumber;
    }
}
