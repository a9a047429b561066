/*
 * Builds a Set3gEnabled request on /Network. The constructor takes no argument, so the boolean
 * parameter is always true.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InternetEnableMessage extends CommandMessage {

    public InternetEnableMessage(){
        interfaceName = InterfaceType.NETWORK;
        object = "/Network";
        member = NetworkMessageType.SET_MODEM_ENABLED;
        params.add(0, new Param("boolean", true));
    }
}
