package com.pelvirel.autosteer.ti7.models;

/**
 * Model for alarm response.
 *
 */
public class AlarmResponse {

    /**
     * The time stamp of the vehicle stop (by alarm)
     */
    public long p1;
}
