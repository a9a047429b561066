/*
 * Builds the fixed ALL_ON command, encoded for sending by BaseSprayerMessage.
 */
package com.pelvirel.spraying.messages;

public class AllRelaysOn extends BaseSprayerMessage {
    public static final String ALL_ON = "ALL_ON";

    public AllRelaysOn() {
        this.message = ALL_ON;
    }
}
