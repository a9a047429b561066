/*
 * Maps a valve calibration response onto a ValveCalibration model, with p1 as the calibration step
 * and p2 as its results. The model is posted inside a ValveCalibrationEvent as a sticky event.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.ValveCalibrationEvent;
import com.pelvirel.autosteer.eventbus.models.ValveCalibration;
import com.pelvirel.autosteer.ti7.models.ValveCalibrationResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling calibration messages coming from the MSC as a result of a valve calibration request
 */
public class ValveCalibrationRoute extends MessageRoute {
    protected EventBus mEventBus;

    //region Construction
    public ValveCalibrationRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {

        try {
            ValveCalibrationResponse calibrationResponse = new Gson().fromJson(textMessage, ValveCalibrationResponse.class);
            ValveCalibration valveCalibration = new ValveCalibration();
            valveCalibration.valveCalibrationStep = calibrationResponse.p1;
            valveCalibration.valveCalibrationResults = calibrationResponse.p2;
            ValveCalibrationEvent calibrationEvent = new ValveCalibrationEvent();
            // The model is attached before posting, so subscribers always receive the event with
            // its calibration filled in.
            calibrationEvent.calibration = valveCalibration;
            // Sticky posting lets subscribers that register later read the latest step and
            // results.
            mEventBus.postSticky(calibrationEvent);
        } catch (Exception e) {
            // Failures are logged under the GNSSRoute tag, so search for that tag when tracing
            // valve calibration errors.
            Log.e("GNSSRoute", e.getMessage());
        }
    }
}
