package com.pelvirel.listeners;

import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;

/**
 * Receives steering status together with the cross-track error at that moment, and the path point
 * count.
 */
public interface ISteeringStatusListener {
    /**
     * Steering status updates changed
     *
     * @param update the steering status update
     * @param crossTrackError the current cross-track error
     */
    void handleSteeringStatusUpdate(SteeringStatusUpdate update, double crossTrackError);


    /**
     * Path points count updates
     *
     * @param pathPointCount the number of path points
     */
    void handlePathPointCount(int pathPointCount);
}
