package com.pelvirel.spraying.messages.uart;

/**
 * An automatic baud rate detection command instructs the UART to perform an automatic baud rate
 * detection on UART U1, set to the following message:<CR>
 * AUTOBAUD U1: “LOG VERSIONA ONCE”<CR>
 */
public class AutoBaud extends UartBaseMessage {
    /**
     * The quoted command text is part of the string and must keep its escaped quotes.
     */
    public AutoBaud() {
        message = "AUTOBAUD U1: \"LOG VERSIONA ONCE\"";
    }
}
