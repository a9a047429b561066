/*
 * Builds an ActivateGnss request on /GNSS that names the device as its single string parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GNSSActivateMessage extends CommandMessage {

    public GNSSActivateMessage(String gnssDevice) {

        object = "/GNSS";
        interfaceName = InterfaceType.GNSS;
        member = GNSSMessageType.GNSS_ACTIVATE;
        params.add(0, new Param("string", gnssDevice));
    }
}
