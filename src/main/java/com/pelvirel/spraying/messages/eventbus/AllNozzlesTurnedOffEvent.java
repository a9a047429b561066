/*
 * Marker posted by AllRelaysOffRoute, carrying the board number parsed from an accepted reply.
 */
package com.pelvirel.spraying.messages.eventbus;

public class AllNozzlesTurnedOffEvent {

    public int boardPosition;

    public AllNozzlesTurnedOffEvent() {
    }
}
