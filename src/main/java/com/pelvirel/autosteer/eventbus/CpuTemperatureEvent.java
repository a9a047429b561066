/*
 * Holds one double temperature in a public field, 0.0 until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class CpuTemperatureEvent {
    public double temperature;

    public CpuTemperatureEvent() {
    }
}
