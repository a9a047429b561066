/*
 * Builds a call with no parameters that asks whether a session is controlling. It writes the
 * object and member as literals equal to ObjectType.REMOTE_ACCESS and
 * REMOTE_ACCESS_GET_CONTROLLING.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessGetControllingMessage extends CommandMessage {
    public RemoteAccessGetControllingMessage() {

        event = "call_method";
        interfaceName = "br.com.arvus.TiX.RemoteAccessControl";
        object = "/RemoteAccessControl";
        member = "GetIsControlling";
    }
}
