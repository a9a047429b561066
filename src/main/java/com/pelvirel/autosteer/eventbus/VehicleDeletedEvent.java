/*
 * Holds an int result in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class VehicleDeletedEvent {
    public int result;

    public VehicleDeletedEvent() {
    }
}
