package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.models.SteeringStopStatistics;

/**
 * The constructor sets only responseJson, leaving debugStringJson null until it is assigned
 * separately.
 */
public class SteeringStopStatisticsEvent {
    public SteeringStopStatistics responseJson;
    public String debugStringJson;

    public SteeringStopStatisticsEvent(SteeringStopStatistics responseJson) {
        this.responseJson = responseJson;
    }
}
