/*
 * Builds a GetParam request on /Steering that sends the constant's ordinal. Reordering the
 * SteeringParamType constants therefore changes which parameter is requested.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GetSteeringParamValue extends CommandMessage {

    public GetSteeringParamValue(SteeringParamType steerParamType) {

        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "GetParam";
        params.add(0, new Param("uint16", steerParamType.ordinal()));
    }

}
