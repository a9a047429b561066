/*
 * Builds a command with no parameters that asks the NTRIP service for its version.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripVersionMessage extends CommandMessage {
    public NtripVersionMessage() {
        this.interfaceName = "br.com.arvus.Ntrip.Ntripd";
        this.object = ObjectType.NTRIP;
        this.member = NtripMessageType.GET_VERSION;
    }
}
