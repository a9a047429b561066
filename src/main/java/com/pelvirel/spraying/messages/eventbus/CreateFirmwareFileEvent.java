/*
 * Field-less marker that CreateFirmwareFileRoute posts on a non-error reply.
 */
package com.pelvirel.spraying.messages.eventbus;

public class CreateFirmwareFileEvent {
    public CreateFirmwareFileEvent() {

    }
}
