/*
 * Builds an ActuatorPWMTest request on /Steering that carries pwm unchanged as its single int16
 * parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ActuatorPWMTestMessage extends CommandMessage {

    public ActuatorPWMTestMessage(int pwm) {

        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "ActuatorPWMTest";
        params.add(0, new Param("int16", pwm));
    }
}
