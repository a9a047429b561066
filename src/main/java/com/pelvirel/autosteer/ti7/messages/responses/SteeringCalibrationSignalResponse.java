package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.messages.CalibrationResponse;

/**
 * Signal message whose result is parsed as a CalibrationResponse.
 */
public class SteeringCalibrationSignalResponse extends MessageResponse {

    public CalibrationResponse result;

}
