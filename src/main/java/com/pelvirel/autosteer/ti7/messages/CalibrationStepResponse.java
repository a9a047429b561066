/*
 * Holds a calibration step reply made of a single integer p1.
 */
package com.pelvirel.autosteer.ti7.messages;

public class CalibrationStepResponse {

    public int p1;
}
