/*
 * Builds a subscribe request rather than a method call, registering for the signal raised when
 * control permission is requested.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessRequestSubscribeMessage extends CommandMessage {
    public RemoteAccessRequestSubscribeMessage() {

        event = "subscribe";
        interfaceName = "br.com.arvus.TiX.RemoteAccessControl";
        object = "/RemoteAccessControl";
        member = "SignalControlPermissionRequested";
    }
}
