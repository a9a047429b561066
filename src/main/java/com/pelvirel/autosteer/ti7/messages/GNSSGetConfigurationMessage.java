/*
 * Builds a parameterless GetConfiguration call_method request on the GNSS interface at /GNSS.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GNSSGetConfigurationMessage extends CommandMessage {

    public GNSSGetConfigurationMessage() {
        interfaceName = InterfaceType.GNSS;
        object = "/GNSS";
        member = GNSSMessageType.GNSS_GET_CONFIGURATION;
    }

}
