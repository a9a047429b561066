/*
 * Builds the NTRIP SetConfiguration call with five string parameters, ordered host, port, user,
 * password, mount point.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SetNtripConfigurationMessage extends CommandMessage {
    public SetNtripConfigurationMessage(String host, String port, String user, String password, String mountPoint) {
        this.interfaceName = "br.com.arvus.Ntrip.Ntripd";
        this.object = ObjectType.NTRIP;
        this.member = NtripMessageType.SET_CONFIGURATION;
        this.params.add(0, new Param(ParamType.stringType, host));
        this.params.add(1, new Param(ParamType.stringType, port));
        this.params.add(2, new Param(ParamType.stringType, user));
        this.params.add(3, new Param(ParamType.stringType, password));
        // Mount point is last here but third in NtripSetConfigurationMessage, so the same
        // arguments yield different parameter lists.
        this.params.add(4, new Param(ParamType.stringType, mountPoint));
    }
}
