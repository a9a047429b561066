package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.models.Guidance;

/**
 * Signal message whose result field is a Guidance object, hiding the string result in
 * MessageResponse.
 */
public class GuidanceSignalResponse extends MessageResponse {

    public Guidance result;
}
