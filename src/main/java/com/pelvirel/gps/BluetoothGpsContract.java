package com.pelvirel.gps;

import android.bluetooth.BluetoothDevice;

/**
 * Groups the callbacks a GPS Bluetooth view must implement with a presenter interface that
 * declares no methods.
 */
public interface BluetoothGpsContract {

    interface BluetoothGpsPresenter {

    }

    /**
     * Callbacks cover found devices, adapter and discovery state changes, connection start and
     * error messages, and prompting to enable Bluetooth.
     */
    interface BluetoothGpsView {

        void onBluetoothDeviceFound(BluetoothDevice device);

        void onBluetoothStateChanged(Integer state);

        void onBluetoothDiscoverStateChanged(String state);

        void onBluetoothConnectionStarted(String text);

        void onBluetoothConnectionError(String text);

        void onShowEnableBluetoothDialog();
    }
}
