/*
 * Bus event posted by the manager when Bluetooth discovery finishes.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothScanCompleted {
    public BluetoothScanCompleted() {super();}
}
