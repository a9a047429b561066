/*
 * Holds one int statusCode in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class ValveControllerTestResponseEvent {
    public int statusCode;

    public ValveControllerTestResponseEvent() {
    }
}
