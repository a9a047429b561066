/*
 * Decodes a two-level JSON message: the outer response carries the statistics as a JSON string in
 * p1. That string is parsed again into SteeringStopStatistics and posted sticky together with the
 * raw input.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SteeringStopStatisticsEvent;
import com.pelvirel.autosteer.ti7.models.SteeringStopStatistics;
import com.pelvirel.autosteer.ti7.models.SteeringStopStatisticsResponse;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling steering statistics received after the steering is stopped.
 */
public class SteeringStopStatisticsRoute extends MessageRoute {
    protected EventBus mEventBus;
    protected ICommunicator mCommunicator;
    static final String TAG = "StopStatisticsRoute";

    public SteeringStopStatisticsRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String debugStringJson) {
        try {
            SteeringStopStatisticsResponse response = new Gson().fromJson(debugStringJson, SteeringStopStatisticsResponse.class);
            // The second Gson pass treats p1 as a JSON document. If p1 is missing, the inner parse
            // yields null and the event is built with null statistics.
            SteeringStopStatisticsEvent event = new SteeringStopStatisticsEvent(new Gson().fromJson(response.p1, SteeringStopStatistics.class));
            // The untouched input is kept on the event alongside the parsed statistics.
            event.debugStringJson = debugStringJson;
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // Logs the error with the full input for diagnosis; no event is posted.
            Log.e(TAG, e.getMessage() + " :" + debugStringJson);
        }
    }
}
