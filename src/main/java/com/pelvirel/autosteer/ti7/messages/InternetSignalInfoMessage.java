/*
 * Builds a parameterless Get3gInformation call_method request on /Network.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InternetSignalInfoMessage extends CommandMessage {

    public InternetSignalInfoMessage() {
        interfaceName = InterfaceType.NETWORK;
        object = "/Network";
        member = NetworkMessageType.GET_NETWORK_SIGNAL_INFORMATION;
    }
}
