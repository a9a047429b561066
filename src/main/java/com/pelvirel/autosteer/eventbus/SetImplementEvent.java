/*
 * Holds lateral offset, vehicle distance and width as doubles, all zero until assigned.
 */
package com.pelvirel.autosteer.eventbus;

public class SetImplementEvent {
    public double lateralOffset;
    public double vehicleDistance;
    public double width;

    public SetImplementEvent(){

    }
}
