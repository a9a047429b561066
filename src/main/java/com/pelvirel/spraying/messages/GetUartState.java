/*
 * Builds the fixed UART_STATE query, which takes no arguments, for sending.
 */
package com.pelvirel.spraying.messages;

public class GetUartState extends BaseSprayerMessage {
    public static final String UART_STATE = "UART_STATE";

    public GetUartState() {
        this.message = UART_STATE;
    }
}
