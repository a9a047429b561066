package com.pelvirel.spraying.messages.firmware;

import com.pelvirel.spraying.messages.BaseSprayerMessage;

public class WriteFirmwareFileLine extends BaseSprayerMessage {

    // FPUT bb 1 ":10400000DA6C000018780020493F0000E27F0000154100000A"
    public static final String FPUT = "FPUT 0 ";

    public WriteFirmwareFileLine(int lineNumber, String lineContents) {
        super();
        // The contents are wrapped in double quotes while the line number stays bare.
        message = FPUT + lineNumber + " \"" + lineContents + "\"";
    }

}
