/*
 * Declares a presenter class with only an empty no-argument constructor and no state.
 */
package com.pelvirel.autosteer.screens.calibration.summary;

public class CalibrationSummaryPresenter {

    public CalibrationSummaryPresenter() {

    }
}
