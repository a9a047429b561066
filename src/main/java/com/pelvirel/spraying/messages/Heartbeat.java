/*
 * Builds the fixed HB command, sent as bytes through BaseSprayerMessage.
 */
package com.pelvirel.spraying.messages;

public class Heartbeat extends BaseSprayerMessage {
    public static final String HB = "HB";
    public Heartbeat() {
        this.message = HB;
    }
}
