/*
 * Builds a parameterless call_method request on /Updater whose member name is supplied by the
 * caller.
 */
package com.pelvirel.autosteer.ti7.messages;

public class FirmwareDriversMessage extends CommandMessage {

    public FirmwareDriversMessage(String member) {

        interfaceName = InterfaceType.UPDATER;
        object = "/Updater";
        this.member = member;
    }
}
