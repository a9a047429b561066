package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.messages.SteeringInterruption;

/**
 * Signal message whose result is parsed as a SteeringInterruption.
 */
public class SteeringInterruptionSignalResponse extends MessageResponse {

    public SteeringInterruption result;
}
