/*
 * Static Bluetooth helpers: an address lookup in a device list and an address format check
 * delegated to BluetoothAdapter.checkBluetoothAddress.
 */
package com.pelvirel.bluetooth.helpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;

public class BluetoothHelper
{
    public static boolean isDeviceAvailable(List<BluetoothDevice> pairedDevices, String address)
    {
        boolean isFound = false;
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {

                // Addresses match ignoring case, so "ab:cd" equals "AB:CD"; the first match ends
                // the loop, and a null list returns false.
                if (device.getAddress().equalsIgnoreCase(address)) {
                    isFound = true;
                    break;
                }
            }
        }
        return isFound;
    }

    public static boolean checkIfBluetoothAddressIsValid(String bluetoothAddress) {
        return BluetoothAdapter.checkBluetoothAddress(bluetoothAddress);
    }
}
