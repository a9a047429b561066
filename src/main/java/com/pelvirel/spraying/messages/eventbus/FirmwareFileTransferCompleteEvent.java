/*
 * Field-less marker posted by FirmwareFileTransferCompleteRoute on a non-error reply.
 */
package com.pelvirel.spraying.messages.eventbus;

public class FirmwareFileTransferCompleteEvent {
    public FirmwareFileTransferCompleteEvent() {

    }
}
