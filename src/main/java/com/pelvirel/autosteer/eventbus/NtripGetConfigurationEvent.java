/*
 * Holds host, port, mount point, username and password all as strings, so the port is text rather
 * than a number.
 */
package com.pelvirel.autosteer.eventbus;

public class NtripGetConfigurationEvent {
    public String hostAddress;
    public String portNumber;
    public String mountPointName;
    public String username;
    public String password;

    public NtripGetConfigurationEvent() {
    }
}
