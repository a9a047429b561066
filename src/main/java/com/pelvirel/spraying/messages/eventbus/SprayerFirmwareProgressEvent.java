/*
 * Carries one progress integer, stored as given with no range check.
 */
package com.pelvirel.spraying.messages.eventbus;

public class SprayerFirmwareProgressEvent {

    public int progress;

    public SprayerFirmwareProgressEvent(int progress) {
        this.progress  = progress;
    }
}
