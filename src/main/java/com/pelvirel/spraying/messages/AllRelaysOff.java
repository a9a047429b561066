/*
 * Builds the fixed ALL_OFF command, encoded for sending by BaseSprayerMessage.
 */
package com.pelvirel.spraying.messages;

public class AllRelaysOff extends BaseSprayerMessage {
    public static final String ALL_OFF = "ALL_OFF";

    public AllRelaysOff() {
        this.message = ALL_OFF;
    }
}
