package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.models.Guidance;

/**
 * Signal message whose result field is a Guidance object. It does not extend MessageResponse,
 * whose string result Gson would refuse to see declared twice.
 */
public class GuidanceSignalResponse {

    public Guidance result;
}
