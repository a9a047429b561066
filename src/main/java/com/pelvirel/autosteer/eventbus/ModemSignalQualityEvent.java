/*
 * Holds an int signalQuality fixed at construction but still publicly writable.
 */
package com.pelvirel.autosteer.eventbus;

public class ModemSignalQualityEvent {
    public int signalQuality;

    public ModemSignalQualityEvent(final int signalQuality) {
        this.signalQuality = signalQuality;
    }
}
