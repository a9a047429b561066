/*
 * Carries the baud rate that GetPortRoute parses from the third reply token.
 */
package com.pelvirel.spraying.messages.eventbus;

public class GetPortEvent {
    public int baudRate;

    public GetPortEvent() {
    }
}
