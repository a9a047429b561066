/*
 * Holds two boolean flags, provisionInProcess and externalKit, both false until set.
 */
package com.pelvirel.autosteer.eventbus;

public class ConnectToVehicleEvent {
    public boolean provisionInProcess;
    public boolean externalKit;

    public ConnectToVehicleEvent() {
    }
}
