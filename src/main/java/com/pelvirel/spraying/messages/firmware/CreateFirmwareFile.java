/*
 * Writes FCREATE command text into the inherited message field, size before name; file a.hex of
 * 512 bytes gives FCREATE 0 512 a.hex.
 */
package com.pelvirel.spraying.messages.firmware;

import com.pelvirel.spraying.messages.BaseSprayerMessage;

public class CreateFirmwareFile extends BaseSprayerMessage {

    public static final String FCREATE = "FCREATE 0 ";

    public CreateFirmwareFile(String filename, int fileSize) {
        super();
        message = FCREATE + fileSize + " " + filename;
    }

}
