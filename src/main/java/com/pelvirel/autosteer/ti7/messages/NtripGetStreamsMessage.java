/*
 * Builds a command asking the NTRIP service object for its available streams, sending host and
 * port as two string parameters in that order.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripGetStreamsMessage extends CommandMessage {
    public NtripGetStreamsMessage(String host, String port) {
        this.interfaceName = "br.com.arvus.Ntrip.Ntripd";
        this.object = ObjectType.NTRIP;
        this.member = NtripMessageType.GET_STREAMS;
        this.params.add(0, new Param(ParamType.stringType, host));
        this.params.add(1, new Param(ParamType.stringType, port));
    }
}
