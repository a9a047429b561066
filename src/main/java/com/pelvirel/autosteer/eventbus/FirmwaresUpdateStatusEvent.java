/*
 * Wraps a FirmwareUpdateStatusResponse in a public field that stays null until a caller assigns
 * it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.responses.FirmwareUpdateStatusResponse;

public class FirmwaresUpdateStatusEvent {

    public FirmwareUpdateStatusResponse response;

    public FirmwaresUpdateStatusEvent() {
    }
}
