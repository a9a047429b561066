/*
 * Wraps a Calibration response in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.Calibration;

public class CalibrationEvent {
    public Calibration response;

    public CalibrationEvent() {
    }
}
