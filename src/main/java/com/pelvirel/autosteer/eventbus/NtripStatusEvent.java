/*
 * Wraps one NtripStatus record in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class NtripStatusEvent {
    public NtripStatus statusInformation;

    public NtripStatusEvent() {
    }
}
