/*
 * GetRelayStateRoute fills relayMasks with integers parsed from tokens two onward.
 */
package com.pelvirel.spraying.messages.eventbus;

public class NozzleStateEvent {

    public int[] relayMasks;

}
