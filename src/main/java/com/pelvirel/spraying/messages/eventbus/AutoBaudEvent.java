/*
 * Carries the baud rate that AutoBaudRoute parses from the fourth reply token.
 */
package com.pelvirel.spraying.messages.eventbus;

public class AutoBaudEvent {
    public int baudRate;

    public AutoBaudEvent() {
    }
}
