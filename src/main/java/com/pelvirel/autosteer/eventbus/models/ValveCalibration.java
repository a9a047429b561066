package com.pelvirel.autosteer.eventbus.models;

/**
 * Current step of the valve calibration and its results.
 */
public class ValveCalibration {

    //region Fields

    public int valveCalibrationStep;
    /**
     * Results array for the current valve calibration step.
     */
    public double[] valveCalibrationResults;

    //endregion

}
