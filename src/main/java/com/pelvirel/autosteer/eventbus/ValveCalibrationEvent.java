/*
 * Wraps one ValveCalibration in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.ValveCalibration;

public class ValveCalibrationEvent {
    public ValveCalibration calibration;

    public ValveCalibrationEvent() {
    }
}
