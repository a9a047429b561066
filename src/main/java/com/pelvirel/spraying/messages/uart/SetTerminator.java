package com.pelvirel.spraying.messages.uart;

/**
 * Identifies the character sent by the serial port to indicate the end of a message.
 * Here set to NONE (no termination character).
 */
public class SetTerminator extends UartBaseMessage {
    /**
     * With no terminator, the reader cannot find the end of a message from a trailing character.
     */
    public SetTerminator() {
        message = "SETTERM U1: NONE";
    }
}
