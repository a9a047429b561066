/*
 * Holds a connected flag and an error message, false and null until set.
 */
package com.pelvirel.autosteer.eventbus;

public class NtripConnectResponseEvent {
    public boolean isConnected;
    public String errorMessage;

    public NtripConnectResponseEvent() {
    }
}
