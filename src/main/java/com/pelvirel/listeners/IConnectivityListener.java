/*
 * Callback told whether the device is now connected or not.
 */
package com.pelvirel.listeners;

public interface IConnectivityListener {
    void handleConnectivityChange(boolean connected);
}
