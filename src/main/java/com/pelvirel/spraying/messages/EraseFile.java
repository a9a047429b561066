/*
 * Builds an FERASE command, with the given name appended after the fixed "0 " prefix.
 */
package com.pelvirel.spraying.messages;

public class EraseFile extends BaseSprayerMessage {
    public static final String ERASE = "FERASE 0 ";

    public EraseFile(String name) {
        this.message = ERASE + name;
    }
}
