/*
 * Wraps raw reply text, stored unchanged, for replies no route handled.
 */
package com.pelvirel.spraying.messages.eventbus;

public class UnhandledSprayerMessage {
    public String msg;

    public UnhandledSprayerMessage(String sprayerResponseText) {
        this.msg = sprayerResponseText;
    }
}
