package com.pelvirel.spraying.messages.uart;

/**
 * Permits all code and response data from device U1 to be passed to the UART L2 stream
 */
public class Allow extends UartBaseMessage {
    /**
     * Opens the U1 data path to the L2 stream; Block closes it.
     */
    public Allow() {
        message = "ALLOW U1";
    }
}
