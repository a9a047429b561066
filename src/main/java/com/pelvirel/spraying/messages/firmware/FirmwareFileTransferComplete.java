/*
 * Sets the inherited message field to the fixed FEOT 0 command text, which takes no arguments.
 */
package com.pelvirel.spraying.messages.firmware;

import com.pelvirel.spraying.messages.BaseSprayerMessage;

public class FirmwareFileTransferComplete extends BaseSprayerMessage {

    public static final String FEOT = "FEOT 0";

    public FirmwareFileTransferComplete() {
        super();
        message = FEOT;
    }

}
