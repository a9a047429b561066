/*
 * Builds a Set3gConfiguration request on /Network with three string parameters in fixed order:
 * apn, username, then password, each placed as given.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InternetSetConfigurationMessage extends CommandMessage {

    public InternetSetConfigurationMessage(String apn, String username, String password) {
        interfaceName = InterfaceType.NETWORK;
        object = "/Network";
        member = NetworkMessageType.SET_MODEM_CONFIGURATION_SETTINGS;
        params.add(0, new Param("string", apn));
        params.add(1, new Param("string", username));
        params.add(2, new Param("string", password));
    }
}
