/*
 * Wraps the MessageResponse passed to the constructor in the public field mResponse, which callers
 * can reassign.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.responses.MessageResponse;

public class VehicleMessageError {
    public MessageResponse mResponse;

    public VehicleMessageError(MessageResponse response) {
        mResponse = response;
    }
}
