package com.pelvirel.autosteer.eventbus.models;

/**
 * Version of the NTRIP service.
 */
public class NtripVersion {

    //region Fields

    public String p1;

    //endregion

}
