/*
 * Holds a calibration step code and the numeric results reported for it.
 */
package com.pelvirel.autosteer.eventbus.models;

public class Calibration {

    //region Fields

    public int calibrationStepCode;
    public double[] results;

    //endregion
}
