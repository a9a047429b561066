package com.pelvirel.spraying.messages.eventbus;

/**
 * GetRelayBypassStateRoute fills the board and whether the bypass switch reads as on.
 */
public class RelayBypassEvent {

    public int boardPosition;
    public boolean bypassSwitchOn;

}
