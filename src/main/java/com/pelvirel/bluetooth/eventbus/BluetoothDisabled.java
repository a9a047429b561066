package com.pelvirel.bluetooth.eventbus;

/**
 * Marker event with no payload.
 */
public class BluetoothDisabled {
    // used when Bluetooth is disabled
}
