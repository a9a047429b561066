/*
 * Builds the fixed GETIDS command, which takes no arguments, for sending.
 */
package com.pelvirel.spraying.messages;

public class GetIds extends BaseSprayerMessage {
    public static final String GET_IDS = "GETIDS";

    public GetIds() {
        this.message = GET_IDS;
    }

}
