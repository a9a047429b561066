package com.pelvirel.listeners;

import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;

/**
 * Receives steering status together with the speed at that moment, and the path point count.
 */
public interface ISteeringStatusListener {
    /**
     * Steering status updates changed
     *
     * @param update the steering status update
     * @param speed the current speed
     */
    void handleSteeringStatusUpdate(SteeringStatusUpdate update, double speed);


    /**
     * Path points count updates
     *
     * @param pathPointCount the number of path points
     */
    void handlePathPointCount(int pathPointCount);
}
