/*
 * Builds an explicit call_method on the remote access object that grants or denies control
 * permission, carried as a single boolean parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessControlPermissionMessage extends CommandMessage {
    public RemoteAccessControlPermissionMessage(boolean permission) {

        event = "call_method";
        interfaceName = "br.com.arvus.TiX.RemoteAccessControl";
        object = ObjectType.REMOTE_ACCESS;
        member = RemoteAccessMessageType.REMOTE_ACCESS_SET_CONTROL_PERMISSION;

        this.params.add(0, new Param(ParamType.booleanType, permission));
    }
}
