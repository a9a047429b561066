/*
 * Builds a parameterless NtripStatus call_method request on the Ntripd object.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripGetStatusMessage extends CommandMessage {

    public NtripGetStatusMessage() {

        interfaceName = InterfaceType.NTRIP;
        object = "/Ntripd";
        member = "NtripStatus";
    }
}
