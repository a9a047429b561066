/*
 * Bus event carrying the sprayer's name when its device is not bonded.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothSprayerPairRequired {
    public String deviceName;
    public BluetoothSprayerPairRequired(String name) { super(); this.deviceName = name; }
}
