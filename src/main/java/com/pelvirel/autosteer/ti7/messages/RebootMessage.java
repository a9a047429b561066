package com.pelvirel.autosteer.ti7.messages;

/**
 * Builds a command with no parameters on the diagnostics object that asks the device to reboot.
 */
public class RebootMessage extends CommandMessage {
    public RebootMessage() {
        this.interfaceName = "br.com.arvus.SystemManager.Diagnostics";
        this.object = ObjectType.DIAGNOSTICS;
        this.member = "Reboot";
    }
}
