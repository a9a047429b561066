package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.models.SteeringStopStatistics;

/**
 * The constructor sets only statistics, leaving debugStringJson null until it is assigned
 * separately.
 */
public class SteeringStopStatisticsEvent {
    public SteeringStopStatistics statistics;
    public String debugStringJson;

    public SteeringStopStatisticsEvent(SteeringStopStatistics statistics) {
        this.statistics = statistics;
    }
}
