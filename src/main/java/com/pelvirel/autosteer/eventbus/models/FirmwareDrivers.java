package com.pelvirel.autosteer.eventbus.models;

/**
 * Event carrying the list of firmware driver names reported by the device.
 */
public class FirmwareDrivers {

    //region Fields

    public String[] firmwareDrivers;

    //endregion
}
