// Stand-in for RxBluetooth's AclEvent: a low-level (ACL) link to a device came up or went down.
package com.github.ivbaranov.rxbluetooth.events;

import android.bluetooth.BluetoothDevice;

public final class AclEvent {
    private final String mAction;
    private final BluetoothDevice mBluetoothDevice;

    public AclEvent(String action, BluetoothDevice bluetoothDevice) {
        mAction = action;
        mBluetoothDevice = bluetoothDevice;
    }

    /**
     * BluetoothDevice.ACTION_ACL_CONNECTED, ACTION_ACL_DISCONNECT_REQUESTED or
     * ACTION_ACL_DISCONNECTED.
     */
    public String getAction() {
        return mAction;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }
}
