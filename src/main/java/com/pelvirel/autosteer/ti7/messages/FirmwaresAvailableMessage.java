/*
 * Builds an IndexDriverFW request on /Updater with the device name as its only string parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class FirmwaresAvailableMessage extends CommandMessage {

    public FirmwaresAvailableMessage(String device) {

        interfaceName = InterfaceType.UPDATER;
        object = "/Updater";
        member = "IndexDriverFW";
        params.add(0, new Param("string", device));
    }
}
