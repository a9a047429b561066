/*
 * Carries a string resource id for a Bluetooth connection error message, fixed at construction.
 */
package com.pelvirel.bluetooth.eventbus;

import android.support.annotation.StringRes;

public class BluetoothConnectionError {
    private int messageResId;

    public BluetoothConnectionError(@StringRes int resId) {
        super();
        messageResId = resId;
    }

    public int getMessageResId()
    {
        return messageResId;
    }
}
