/*
 * Only adds a factory; the layout, texts and buttons all come from
 * WifiSetupConnectivityErrorDialog.
 */
package com.pelvirel.dialogs;

/**
 * The connectivity error dialog for a lost or failed Bluetooth device connection.
 */
public class BluetoothConnectivityErrorDialog extends WifiSetupConnectivityErrorDialog {

    public static BluetoothConnectivityErrorDialog newInstance(String title, String message) {
        BluetoothConnectivityErrorDialog dialog = new BluetoothConnectivityErrorDialog();
        // Uses the parent's argument keys, so an empty title or message still falls back to the
        // parent's default texts.
        dialog.setArguments(createArguments(title, message));
        return dialog;
    }
}
