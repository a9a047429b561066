/*
 * Holds a line number, left at zero until a caller sets it.
 */
package com.pelvirel.spraying.messages.eventbus;

public class WriteFirmwareFileEvent {

    public int lineNumber;

    public WriteFirmwareFileEvent() {
    }
}
