/*
 * Pairs a SystemParamType code with a double value, null and 0.0 until a caller assigns them.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.SystemParamType;

public class SystemParameterGetEvent {
    public SystemParamType systemParameterTypeCode;
    public double parameterValue;

    public SystemParameterGetEvent() {
    }
}
