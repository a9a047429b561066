/*
 * Bus event posted for adapter off, turning-off and disconnect states.
 */
package com.pelvirel.bluetooth.eventbus;

public class BluetoothTurnedOff {
    public BluetoothTurnedOff() {super();}
}
