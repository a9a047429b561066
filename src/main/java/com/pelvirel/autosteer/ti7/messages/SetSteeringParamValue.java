/*
 * Builds a steering SetParam call. The parameter id is the enum ordinal sent as uint16, which
 * equals the SteeringParamType code only while the constants stay in code order.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SetSteeringParamValue extends CommandMessage {
    public SetSteeringParamValue(SteeringParamType paramType, double value) {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.SET_PARAM;
        this.params.add(0, new Param(ParamType.uint16Type, paramType.ordinal()));
        this.params.add(1, new Param(ParamType.doubleType, value));
    }
}
