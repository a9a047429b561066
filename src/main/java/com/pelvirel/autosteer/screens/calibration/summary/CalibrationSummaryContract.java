/*
 * Declares two empty nested interfaces for the calibration summary screen's view and presenter.
 */
package com.pelvirel.autosteer.screens.calibration.summary;

public interface CalibrationSummaryContract {
    interface CalibrationSummaryView {

    }

    interface CalibrationSummaryPresenter {

    }
}
