/*
 * Builds a parameterless call_method request for ActuatorGainTest on /Steering.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ActuatorGainTestMessage extends CommandMessage {

    public ActuatorGainTestMessage() {

        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "ActuatorGainTest";
    }
}
