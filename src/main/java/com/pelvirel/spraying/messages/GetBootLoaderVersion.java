/*
 * Builds a GETBVER request by appending the given mid after a space.
 */
package com.pelvirel.spraying.messages;

public class GetBootLoaderVersion extends BaseSprayerMessage {
    public static final String GETBVER = "GETBVER ";

    public GetBootLoaderVersion(String mid) {
        this.message = GETBVER + mid;
    }
}
