/*
 * Builds a parameterless Connect call_method request on the Ntripd object.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripConnectMessage extends CommandMessage {

    public NtripConnectMessage() {

        interfaceName = InterfaceType.NTRIP;
        object = "/Ntripd";
        member = "Connect";
    }
}
