/*
 * Holds a single pin position, left at zero until a caller sets it.
 */
package com.pelvirel.spraying.messages.eventbus;

public class NozzleTurnedOffEvent {

    public int pinPosition;

}
