/*
 * Bus event posted when a bonded sprayer gets a non-connect ACL action.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothSprayerDisconnected {
    public BluetoothSprayerDisconnected() { super(); }
}
