/*
 * Holds two version strings, one for the software and one for the steering software, both supplied
 * by the constructor and publicly reassignable.
 */
package com.pelvirel.autosteer.eventbus;

public class VehicleRequestConnectionEvent {

    public String softwareVersion;
    public String steeringSoftwareVersion;

    public VehicleRequestConnectionEvent(String softwareVersion, String steeringSoftwareVersion) {
        this.softwareVersion = softwareVersion;
        this.steeringSoftwareVersion = steeringSoftwareVersion;
    }
}
