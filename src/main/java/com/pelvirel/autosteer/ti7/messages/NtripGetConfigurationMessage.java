/*
 * Builds a parameterless GetConfiguration call_method request on the Ntripd object.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripGetConfigurationMessage extends CommandMessage {

    public NtripGetConfigurationMessage() {

        interfaceName = InterfaceType.NTRIP;
        object = "/Ntripd";
        member = "GetConfiguration";
    }
}
