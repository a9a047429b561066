package com.pelvirel.spraying.messages.uart;

/**
 * Blocks the code and response data from a UART device from being passed to the L2 stream
 */
public class Block extends UartBaseMessage {
    /**
     * Stops U1 code and response data from reaching the L2 stream; Allow reopens it.
     */
    public Block() {
        message = "BLOCK U1";
    }
}
