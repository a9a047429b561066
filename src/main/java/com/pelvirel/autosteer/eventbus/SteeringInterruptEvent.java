/*
 * Holds one int interruptCode in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class SteeringInterruptEvent {
    public int interruptCode;

    public SteeringInterruptEvent() {
    }
}
