/*
 * Builds a parameterless ModemConnectionState call_method request on /Network.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InternetConnectionStatusMessage extends CommandMessage {

    public InternetConnectionStatusMessage() {
        interfaceName = InterfaceType.NETWORK;
        object = "/Network";
        member = NetworkMessageType.MODEM_CONNECTION_STATE;
    }
}
