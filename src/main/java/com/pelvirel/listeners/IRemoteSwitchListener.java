/*
 * Callback fired with the integer identifier of the remote switch button pressed.
 */
package com.pelvirel.listeners;

public interface IRemoteSwitchListener {
    public void handleRemoteSwitchPress(int buttonId );
}
