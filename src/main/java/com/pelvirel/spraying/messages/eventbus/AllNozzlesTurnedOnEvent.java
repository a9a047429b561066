/*
 * Marker posted by AllRelaysOnRoute, carrying the board number parsed from an accepted reply.
 */
package com.pelvirel.spraying.messages.eventbus;

public class AllNozzlesTurnedOnEvent {

    public int boardPosition;

    public AllNozzlesTurnedOnEvent() {
    }
}
