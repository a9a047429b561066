package com.pelvirel.spraying.messages.uart;

/**
 * Command allows the receiver to reset.
 */
public class Reset extends UartBaseMessage {
    /**
     * The argument is ignored; the message is always "RESET U1".
     */
    public Reset(String arg) {
        message = "RESET U1";
    }
}
