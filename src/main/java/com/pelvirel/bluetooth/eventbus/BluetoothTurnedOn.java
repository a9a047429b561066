/*
 * Bus event posted for adapter on, turning-on and connect states.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothTurnedOn {
    public BluetoothTurnedOn() {super();}
}
