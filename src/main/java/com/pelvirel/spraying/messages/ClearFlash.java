/*
 * Builds the fixed CLEAR_FLASH command, with its 0 argument, for sending.
 */
package com.pelvirel.spraying.messages;

public class ClearFlash extends BaseSprayerMessage {
    public static final String CLEAR_FLASH = "CLEAR_FLASH 0";

    public ClearFlash() {
        this.message = CLEAR_FLASH;
    }
}
