/*
 * Converts a steering calibration response into a Calibration model, wraps it in a
 * CalibrationEvent and posts it sticky on the event bus.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.CalibrationEvent;
import com.pelvirel.autosteer.eventbus.models.Calibration;
import com.pelvirel.autosteer.ti7.messages.CalibrationResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling steering calibration messages that come from the MSC
 */
public class SteeringCalibrationRoute extends MessageRoute {
    private final EventBus mEventBus;

    public SteeringCalibrationRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        try {
            CalibrationResponse response = new Gson().fromJson(textMessage, CalibrationResponse.class);

            CalibrationEvent event = new CalibrationEvent();
            Calibration calibration = new Calibration();
            // p1 becomes the calibration step code and p2 the step results, both copied unchanged
            // from the response.
            calibration.calibrationStepCode = response.p1;
            calibration.results = response.p2;
            event.response = calibration;
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // Malformed JSON or a null response ends here with a log entry and no event. Gson
            // returns null for null input, so reading p1 throws.
            Log.e("CalibrationRoute", e.getMessage());
        }
    }
}
