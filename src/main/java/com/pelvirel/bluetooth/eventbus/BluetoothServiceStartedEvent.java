/*
 * Event type that carries a SprayController reference in a public field.
 */
package com.pelvirel.bluetooth.eventbus;

import com.pelvirel.spraying.controllers.SprayController;

public class BluetoothServiceStartedEvent {
    public SprayController mSprayController;
}
