/*
 * Holds a calibration reply made of an integer p1 and a double array p2.
 */
package com.pelvirel.autosteer.ti7.messages;

public class CalibrationResponse {

    public int p1;
    public double[] p2;
}
