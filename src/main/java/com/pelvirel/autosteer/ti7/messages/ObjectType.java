/*
 * Object paths that a command's object field addresses, one per service. Each path starts with a
 * slash, and several message classes write the same path as a literal instead of using these
 * constants.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface ObjectType {
    String BACKUP = "/Backup";
    String DATA_TRANSFER = "/DataTransfer";
    String DIAGNOSTICS = "/Diagnostics";
    String GUIDANCE = "/Guidance";
    String NETWORK = "/Network";
    String STEERING = "/Steering";
    String SYSTEM = "/System";
    String IMPLEMENT = "/Implement";
    String VEHICLE = "/Vehicle";
    String NTRIP = "/Ntripd";
    String GNSS = "/GNSS";
    String REMOTE_ACCESS = "/RemoteAccessControl";
    String UPDATER = "/Updater";
}
