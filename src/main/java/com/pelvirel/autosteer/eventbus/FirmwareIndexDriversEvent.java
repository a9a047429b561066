/*
 * Wraps a FirmwareDrivers response in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.FirmwareDrivers;

public class FirmwareIndexDriversEvent {
    public FirmwareDrivers response;
    public FirmwareIndexDriversEvent() {
    }
}
