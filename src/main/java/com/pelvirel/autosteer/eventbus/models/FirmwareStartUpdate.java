package com.pelvirel.autosteer.eventbus.models;

/**
 * Event carrying the status code returned when a firmware update is started.
 */
public class FirmwareStartUpdate {

    //region Fields

    public int startUpdateStatusCode;

    //endregion
}
