/*
 * Wraps a FirmwaresAvailable response in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.FirmwaresAvailable;

public class FirmwaresAvailableEvent {
    public FirmwaresAvailable response;

    public FirmwaresAvailableEvent() {
    }
}
