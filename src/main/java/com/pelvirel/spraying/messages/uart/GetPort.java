package com.pelvirel.spraying.messages.uart;

/**
 * The GETPORT command instructs the current baud rate, data bits, parity and stop bits of a serial
 * port to be returned.
 */
public class GetPort extends UartBaseMessage {
    /**
     * Asks for the current settings of port U1 only.
     */
    public GetPort() {
        message = "GETPORT U1";
    }
}
