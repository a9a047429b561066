/*
 * Carries a connected flag and the name of the port used.
 */
package com.pelvirel.spraying.messages.eventbus;

public class SprayerGpsConnectedEvent {
    public boolean connected;
    public String connectedOnPort;

    public SprayerGpsConnectedEvent() {
    }
}
