/*
 * Bus event posted when the stored sprayer address becomes bonded or ACL-connected.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothSprayerConnected {
    public BluetoothSprayerConnected() { super();}
}
