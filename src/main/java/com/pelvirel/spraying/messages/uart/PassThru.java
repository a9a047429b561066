/*
 * Sets message to "PT U1: " followed by the GPS command's text.
 */
package com.pelvirel.spraying.messages.uart;

import com.pelvirel.gps.models.novatel.GpsCommand;

public class PassThru extends UartBaseMessage {
    public PassThru(GpsCommand cmd) {
        message = "PT U1: " + cmd.getString();
    }
}
