package com.pelvirel.autosteer.ti7.messages.responses;

import com.pelvirel.autosteer.ti7.models.GNSS;

/**
 * Signal message whose result field is a GNSS object. It does not extend MessageResponse, whose
 * string result Gson would refuse to see declared twice.
 */
public class GnssSignalResponse {

    public GNSS result;
}
