/*
 * Converts a calibration step reply into a sticky CalibrationStepResponseEvent. The reply's p1 is
 * copied across unchecked, and parse failures are only logged.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.CalibrationStepResponseEvent;
import com.pelvirel.autosteer.ti7.messages.CalibrationStepResponse;

import org.greenrobot.eventbus.EventBus;

public class CalibrationStepRoute extends MessageRoute {

    private final EventBus mEventBus;

    public CalibrationStepRoute(EventBus eventBus) {mEventBus = eventBus;}

    @Override
    public void processMessage(String message) {

        try {
            CalibrationStepResponse response = new Gson().fromJson(message, CalibrationStepResponse.class);
            CalibrationStepResponseEvent event = new CalibrationStepResponseEvent();
            // p1 is copied as the status code without any range check, so whatever the reply
            // carries reaches subscribers.
            event.statusCode = response.p1;

            mEventBus.postSticky(event);
        } catch (Exception e) {
            Log.e("CalibrationStepRoute", e.getMessage());
        }
    }
}
