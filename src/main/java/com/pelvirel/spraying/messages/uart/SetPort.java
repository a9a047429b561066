package com.pelvirel.spraying.messages.uart;

/**
 * The SETPORT command instructs the speed, data bits, parity and stop bits of a serial port.
 */
public class SetPort extends UartBaseMessage {
    /**
     * Fixed settings: 115200 baud, 8 data bits, 1 stop bit, no parity.
     */
    public SetPort() {
        message = "SETPORT U1: 115200 8 1 NONE";
    }
}
