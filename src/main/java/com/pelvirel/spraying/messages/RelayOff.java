/*
 * Builds an OFF command for one relay, so relay 3 gives "OFF 3".
 */
package com.pelvirel.spraying.messages;

public class RelayOff extends BaseSprayerMessage {
    public static final String OFF = "OFF ";

    public RelayOff(int relayNumber) {
        this.message = OFF + relayNumber;
    }
}
