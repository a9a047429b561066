/*
 * Holds a hardware id given at construction; both version fields start null and are public.
 */
package com.pelvirel.spraying.models;

public class SprayerHardware {
    public String id;
    public String version;
    public String bootloaderVersion;

    public SprayerHardware(String id) {
        this.id = id;
    }
}
