/*
 * Builds a parameterless Disconnect call_method request on the Ntripd object.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripDisconnectMessage extends CommandMessage {

    public NtripDisconnectMessage() {

        interfaceName = InterfaceType.NTRIP;
        object = "/Ntripd";
        member = "Disconnect";
    }
}
