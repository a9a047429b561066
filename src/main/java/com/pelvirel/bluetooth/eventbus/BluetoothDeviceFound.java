/*
 * Bus event posted by the manager for each device found during discovery.
 */
package com.pelvirel.bluetooth.eventbus;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceFound {
    public BluetoothDeviceFound(BluetoothDevice device) { super(); this.device = device; }
    public BluetoothDevice device;
}
