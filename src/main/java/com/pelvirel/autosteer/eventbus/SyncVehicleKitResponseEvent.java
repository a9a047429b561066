/*
 * Holds four boolean sync flags, for the vehicle, sprayer, kit and GPS hardware, all false until
 * set.
 */
package com.pelvirel.autosteer.eventbus;

public class SyncVehicleKitResponseEvent {
    public boolean vehicleConfigurationSync;
    public boolean sprayerConfigurationSync;
    public boolean kitSync;
    public boolean gpsHardwareSync;

    public SyncVehicleKitResponseEvent() {
    }
}
