/*
 * Builds a parameterless FactoryReset call_method request on the Backup interface at /Backup.
 */
package com.pelvirel.autosteer.ti7.messages;

public class FactoryResetMessage extends CommandMessage {

    public FactoryResetMessage() {

        interfaceName = InterfaceType.BACKUP;
        object = "/Backup";
        member = "FactoryReset";
    }
}
