/*
 * Member names for the remote access service. The first three name methods sent with the
 * call_method event, and the two Signal names match the members used by the subscribe messages.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RemoteAccessMessageType {
    public static final String REMOTE_ACCESS_SET_PERMISSION = "SetRemoteAccessPermission";
    public static final String REMOTE_ACCESS_SET_CONTROL_PERMISSION = "SetControlPermission";
    public static final String REMOTE_ACCESS_GET_CONTROLLING = "GetIsControlling";
    public static final String REMOTE_ACCESS_PERMISSION_REQUESTED = "SignalControlPermissionRequested";
    public static final String REMOTE_ACCESS_STATUS_CHANGED = "SignalRemoteAccessStatusChanged";
}
