/*
 * Holds a result string in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class VehicleCreatedEvent {
    public String result;

    public VehicleCreatedEvent() {
    }
}
