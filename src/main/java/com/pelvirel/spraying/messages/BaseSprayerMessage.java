/*
 * Base for the sprayer commands: each subclass sets message in its constructor, and getBytes logs
 * it and returns one byte per character plus a trailing carriage return, so "ON 3" gives five
 * bytes.
 */
package com.pelvirel.spraying.messages;

import android.util.Log;

public class BaseSprayerMessage {
    protected String message;

    public byte[] getBytes() {
        Log.i("SprayerCommand", this.message);
        byte[] sprayerMessage = new byte[this.message.length() + 1];

        for (int i = 0; i < sprayerMessage.length - 1; i++) {
            sprayerMessage[i] = (byte) this.message.charAt(i);
        }
        sprayerMessage[sprayerMessage.length - 1] = 13; //carriage return

        return sprayerMessage;
    }
}
