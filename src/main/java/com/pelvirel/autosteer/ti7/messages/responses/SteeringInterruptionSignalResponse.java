package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.messages.SteeringInterruption;

/**
 * Signal message whose result is parsed as a SteeringInterruption. It does not extend
 * MessageResponse, whose string result Gson would refuse to see declared twice.
 */
public class SteeringInterruptionSignalResponse {

    public SteeringInterruption result;
}
