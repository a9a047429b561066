/*
 * Builds a request on /Updater for member FWUpdate.
 */
package com.pelvirel.autosteer.ti7.messages;

public class FirmwareUpdateStatusMessage extends CommandMessage {

    public FirmwareUpdateStatusMessage() {

        // Overwrites the call_method set by CommandMessage, which makes this a subscription rather
        // than a method call.
        event = MessageType.SUBSCRIBE;
        interfaceName = InterfaceType.UPDATER;
        object = "/Updater";
        member = "FWUpdate";
    }
}
