/*
 * Builds a GetParam request on /System that sends the constant's ordinal. Reordering the
 * SystemParamType constants therefore changes which parameter is requested.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GetSystemParamValue extends CommandMessage {

    public GetSystemParamValue(SystemParamType steerParamType) {

        interfaceName = InterfaceType.SYSTEM;
        object = "/System";
        member = "GetParam";
        params.add(0, new Param("uint16", steerParamType.ordinal()));
    }
}
