/*
 * Wraps a FirmwareStartUpdate response in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.FirmwareStartUpdate;

public class FirmwaresStartUpdateEvent {
    public FirmwareStartUpdate response;

    public FirmwaresStartUpdateEvent() {
    }
}
