/*
 * Mutable state holder for a connected device, returned by the manager's getBluetoothGpsState.
 */
package com.pelvirel.bluetooth.eventbus;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceEvent {
    public BluetoothDevice mConnectedDevice;
    public boolean isTurnedOn;
    public boolean isGPSDevice;
}
