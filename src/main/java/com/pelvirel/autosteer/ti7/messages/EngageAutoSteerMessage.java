/*
 * Builds an Engage request on /Steering with two string parameters, swath at position zero and
 * line at position one.
 */
package com.pelvirel.autosteer.ti7.messages;

public class EngageAutoSteerMessage extends CommandMessage {

    public EngageAutoSteerMessage(String swath, String line){

        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "Engage";
        params.add(0, new Param("string", swath));
        params.add(1, new Param("string", line));
    }
}
