package com.pelvirel.autosteer.eventbus.models;

/**
 * Event carrying the names of the firmware images available for update.
 */
public class FirmwaresAvailable {

    //region Fields

    public String[] firmwaresAvailable;

    //endregion
}
