/*
 * Carries no fields, so the type itself is the whole message.
 */
package com.pelvirel.autosteer.eventbus;

public class DisengageAutoSteerEvent {

    public DisengageAutoSteerEvent() {
    }
}
