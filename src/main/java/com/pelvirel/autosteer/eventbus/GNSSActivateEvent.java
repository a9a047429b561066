/*
 * Holds one int status in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class GNSSActivateEvent {
    public int status;

    public GNSSActivateEvent() {
    }
}
