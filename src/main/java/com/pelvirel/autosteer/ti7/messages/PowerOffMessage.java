package com.pelvirel.autosteer.ti7.messages;

/**
 * Builds a command with no parameters on the diagnostics object that asks the device to power off.
 */
public class PowerOffMessage extends CommandMessage {
    public PowerOffMessage() {
        this.interfaceName = "br.com.arvus.SystemManager.Diagnostics";
        this.object = ObjectType.DIAGNOSTICS;
        this.member = "PowerOff";
    }
}
