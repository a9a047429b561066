/*
 * Bus event carrying the GPS device when it bonds or gets an ACL connection.
 */
package com.pelvirel.bluetooth.eventbus;

import android.bluetooth.BluetoothDevice;

public class GpsConnected {
    public BluetoothDevice device;
    public GpsConnected(BluetoothDevice _device) { super(); this.device = _device; }

}
