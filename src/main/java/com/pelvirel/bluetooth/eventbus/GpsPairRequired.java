/*
 * Bus event carrying the GPS device's name when it is not bonded.
 */
package com.pelvirel.bluetooth.eventbus;

public class GpsPairRequired {
    public String deviceName;
    public GpsPairRequired(String name) { super(); this.deviceName = name; }
}
