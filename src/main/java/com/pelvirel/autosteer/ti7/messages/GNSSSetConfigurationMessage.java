/*
 * Builds a SetConfiguration request on /GNSS with three positional parameters: a fixed uint16 1,
 * delayInMs as uint16, and a fixed double.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GNSSSetConfigurationMessage extends CommandMessage {

    public GNSSSetConfigurationMessage(int delayInMs) {
        interfaceName = InterfaceType.GNSS;
        object = "/GNSS";
        member = GNSSMessageType.GNSS_SET_CONFIGURATION;
        params.add(0, new Param("uint16", 1));
        params.add(1, new Param("uint16", delayInMs));
        params.add(2, new Param("double", 1.5999984));
    }

}
