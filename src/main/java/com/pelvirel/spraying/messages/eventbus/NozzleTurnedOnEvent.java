/*
 * Holds a pin position and keepAlive flag, both zero or false until set.
 */
package com.pelvirel.spraying.messages.eventbus;

public class NozzleTurnedOnEvent {
    public boolean keepAlive;
    public int pinPosition;

    public NozzleTurnedOnEvent() {
    }
}
