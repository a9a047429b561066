package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.models.GNSS;

/**
 * Signal message whose result field is a GNSS object, hiding the string result in MessageResponse.
 */
public class GnssSignalResponse extends MessageResponse {

    public GNSS result;
}
