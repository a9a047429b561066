/*
 * Member names for Network requests. Only GET_NETWORK_SIGNAL_INFORMATION is public; the others are
 * package-private and used by the Internet message classes in this package.
 */
package com.pelvirel.autosteer.ti7.messages;

public class NetworkMessageType {

    public static final String GET_NETWORK_SIGNAL_INFORMATION = "Get3gInformation";
    static final String MODEM_CONFIGURATION_SETTINGS = "Get3gConfiguration";
    static final String SET_MODEM_CONFIGURATION_SETTINGS = "Set3gConfiguration";
    static final String SET_MODEM_ENABLED = "Set3gEnabled";
    static final String MODEM_CONNECTION_STATE = "ModemConnectionState";
}
