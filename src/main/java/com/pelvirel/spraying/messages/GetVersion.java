/*
 * Builds a GETVER request with the given mid appended after a space.
 */
package com.pelvirel.spraying.messages;

public class GetVersion extends BaseSprayerMessage {
    public static final String GETVER = "GETVER ";

    public GetVersion(String mid) {
        this.message = GETVER + mid;
    }
}
