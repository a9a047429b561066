package com.pelvirel.spraying.messages.eventbus;

/**
 * Pairs a board number with a success flag, both public and settable.
 */
public class SetBypassBehaviorEvent {

    public int board;
    public boolean success;

}
