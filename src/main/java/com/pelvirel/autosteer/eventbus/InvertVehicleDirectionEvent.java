/*
 * Holds an int result that starts at -1 rather than zero until it is assigned.
 */
package com.pelvirel.autosteer.eventbus;

public class InvertVehicleDirectionEvent {
    public int result = -1;

    public InvertVehicleDirectionEvent() {
    }
}
