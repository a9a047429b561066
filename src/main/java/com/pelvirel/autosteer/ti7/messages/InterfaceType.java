/*
 * Values for each message's interface field. Every request pairs one of these with an object path
 * and a member name. NTRIP, BACKUP and DIAGNOSTICS use prefixes that differ from the TiX ones.
 * VehicleConnection matches the same prefix when it decides whether to skip logging a message.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface InterfaceType {

    String NETWORK = "br.com.arvus.TiX.Network";
    String IMPLEMENT = "br.com.arvus.TiX.Implement";
    String GNSS = "br.com.arvus.TiX.GNSS";
    String STEERING = "br.com.arvus.TiX.Steering";
    String SYSTEM = "br.com.arvus.TiX.System";
    String VEHILCE = "br.com.arvus.TiX.Vehicle";
    String UPDATER = "br.com.arvus.TiX.Updater";
    String NTRIP = "br.com.arvus.Ntrip.Ntripd";
    String BACKUP = "br.com.arvus.SystemManager.Backup";
    String DIAGNOSTICS = "br.com.arvus.SystemManager.Diagnostics";
    String GUIDANCE = "br.com.arvus.TiX.Guidance";
    String DATA_TRANSFER = "br.com.arvus.TiX.DataTransfer";
    String REMOTE_ACCESS_CONTROL = "br.com.arvus.TiX.RemoteAccessControl";
}
