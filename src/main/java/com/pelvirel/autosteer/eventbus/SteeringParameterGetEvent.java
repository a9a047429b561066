/*
 * Pairs a SteeringParamType code with its double value; these stay null and 0.0 until a caller
 * assigns them.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.SteeringParamType;

public class SteeringParameterGetEvent {
    public SteeringParamType steeringParameterTypeCode;
    public double steeringParameterValue;
    public SteeringParameterGetEvent() {
    }
}
