package com.pelvirel.autosteer.ti7.messages;

/**
 * Builds a network command that sets the access point's SSID and password, sent as two string
 * parameters in that order.
 */
public class SetAccessPointConfigurationMessage extends CommandMessage {
    public SetAccessPointConfigurationMessage(String SSIDName, String password) {
        this.interfaceName = "br.com.arvus.TiX.Network";
        this.object = ObjectType.NETWORK;
        this.member = "SetAPConfiguration";
        this.params.add(0, new Param(ParamType.stringType, SSIDName));
        this.params.add(1, new Param(ParamType.stringType, password));
    }
}
