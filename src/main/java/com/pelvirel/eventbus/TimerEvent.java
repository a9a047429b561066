/*
 * An event carrying one public integer time value that is set at construction.
 */
package com.pelvirel.eventbus;

public class TimerEvent {

    public int time;

    public TimerEvent(int time) {

        this.time = time;
    }
}
