/*
 * Builds an UpdateDriver request on /Updater with two string parameters: the device name, then the
 * file path.
 */
package com.pelvirel.autosteer.ti7.messages;

public class FirmwareStartUpdateMessage extends CommandMessage {

    public FirmwareStartUpdateMessage(String device, String filePath) {

        interfaceName = InterfaceType.UPDATER;
        object = "/Updater";
        member = "UpdateDriver";
        params.add(0, new Param("string", device));
        params.add(1, new Param("string", filePath));
    }
}
