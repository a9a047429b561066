/*
 * Holds one int statusCode in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class CalibrationStepResponseEvent {
    public int statusCode;

    public CalibrationStepResponseEvent() {
    }
}
