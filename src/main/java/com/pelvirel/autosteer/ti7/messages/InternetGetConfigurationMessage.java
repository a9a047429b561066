/*
 * Builds a parameterless Get3gConfiguration call_method request on /Network.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InternetGetConfigurationMessage extends CommandMessage {

    public InternetGetConfigurationMessage() {
        interfaceName = InterfaceType.NETWORK;
        object = "/Network";
        member = NetworkMessageType.MODEM_CONFIGURATION_SETTINGS;
    }
}
