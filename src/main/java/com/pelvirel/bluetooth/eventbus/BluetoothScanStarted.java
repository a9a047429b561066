/*
 * Bus event posted by the manager after discovery starts and its device list is cleared.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothScanStarted {
    public BluetoothScanStarted() {super();}
}
