/*
 * Wraps the SteeringStatusUpdate supplied to the constructor in a public field that callers can
 * reassign.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;

public class SteeringStatusEvent {

    public SteeringStatusUpdate update;

    public SteeringStatusEvent(SteeringStatusUpdate update) {
        this.update = update;
    }
}
