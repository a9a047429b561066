package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.messages.CalibrationResponse;

/**
 * Signal message whose result is parsed as a CalibrationResponse. It does not extend
 * MessageResponse, whose string result Gson would refuse to see declared twice.
 */
public class SteeringCalibrationSignalResponse {

    public CalibrationResponse result;

}
