// Stand-in for RxBluetooth's BondStateEvent: a device's bond (pairing) state changed.
package com.github.ivbaranov.rxbluetooth.events;

import android.bluetooth.BluetoothDevice;

public final class BondStateEvent {
    private final int mState;
    private final BluetoothDevice mBluetoothDevice;

    public BondStateEvent(int state, BluetoothDevice bluetoothDevice) {
        mState = state;
        mBluetoothDevice = bluetoothDevice;
    }

    /**
     * BluetoothDevice.BOND_NONE, BOND_BONDING or BOND_BONDED.
     */
    public int getState() {
        return mState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }
}
