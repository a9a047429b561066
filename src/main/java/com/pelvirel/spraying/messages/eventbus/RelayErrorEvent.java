package com.pelvirel.spraying.messages.eventbus;

/**
 * Holds a reason text and pin position, both set after construction.
 */
public class RelayErrorEvent {

    public String reason;
    public int pinPosition;

    public RelayErrorEvent() {

    }
}
