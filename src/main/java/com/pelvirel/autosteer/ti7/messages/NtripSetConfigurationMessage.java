/*
 * Builds the NTRIP SetConfiguration call with five string parameters at fixed indexes 0 to 4.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NtripSetConfigurationMessage extends CommandMessage {
    public NtripSetConfigurationMessage(String host, String port, String mountPoint, String username, String password) {
        this.interfaceName = "br.com.arvus.Ntrip.Ntripd";
        this.object = ObjectType.NTRIP;
        this.member = NtripMessageType.SET_CONFIGURATION;
        // The order here is host, port, mount point, user, password. SetNtripConfigurationMessage
        // sends the same member with mount point last, so the two classes build different
        // parameter lists from the same values.
        this.params.add(0, new Param(ParamType.stringType, host));
        this.params.add(1, new Param(ParamType.stringType, port));
        this.params.add(2, new Param(ParamType.stringType, mountPoint));
        this.params.add(3, new Param(ParamType.stringType, username));
        this.params.add(4, new Param(ParamType.stringType, password));
    }
}
