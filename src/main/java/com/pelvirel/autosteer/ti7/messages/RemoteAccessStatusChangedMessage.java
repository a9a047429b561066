/*
 * Builds a subscribe request for the remote access status-changed signal. The request carries no
 * parameters.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessStatusChangedMessage extends CommandMessage {
    public RemoteAccessStatusChangedMessage() {

        event = "subscribe";
        interfaceName = "br.com.arvus.TiX.RemoteAccessControl";
        object = "/RemoteAccessControl";
        member = "SignalRemoteAccessStatusChanged";
    }
}
