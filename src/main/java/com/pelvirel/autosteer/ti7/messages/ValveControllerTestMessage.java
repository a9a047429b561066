/*
 * Builds the steering actuator controller test call, sending the valve value tagged as int16. The
 * value should therefore fit in the range -32768 to 32767.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ValveControllerTestMessage extends CommandMessage {
    public ValveControllerTestMessage(int valveValue) {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.ACTUATOR_CONTROLLER_TEST;
        this.params.add(0, new Param(ParamType.int16Type, valveValue));
    }
}
