/*
 * Holds relay mask integers in a public array set after construction.
 */
package com.pelvirel.spraying.messages.eventbus;

public class NozzleSetStateEvent {
    public int[] relayMasks;
}
