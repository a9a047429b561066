/*
 * Builds a call_method that sets remote access permission itself, as opposed to control
 * permission. The allowed state is passed as one boolean parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessPermissionMessage extends CommandMessage {
    public RemoteAccessPermissionMessage(boolean permission) {

        event = "call_method";
        interfaceName = "br.com.arvus.TiX.RemoteAccessControl";
        object = ObjectType.REMOTE_ACCESS;
        member = RemoteAccessMessageType.REMOTE_ACCESS_SET_PERMISSION;

        this.params.add(0, new Param(ParamType.booleanType, permission));
    }
}
