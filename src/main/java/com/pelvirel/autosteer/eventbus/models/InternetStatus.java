package com.pelvirel.autosteer.eventbus.models;

/**
 * Status of the internet connection on the device.
 */
public class InternetStatus {

    //region Fields

    public int p1;

    //endregion

}
