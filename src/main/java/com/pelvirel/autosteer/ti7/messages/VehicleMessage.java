/*
 * Builds a vehicle service call with no parameters whose member is the caller's string, such as a
 * VehicleMessageType constant.
 */
package com.pelvirel.autosteer.ti7.messages;

public class VehicleMessage extends CommandMessage {
    public VehicleMessage(String messageType) {
        this.interfaceName = "br.com.arvus.TiX.Vehicle";
        this.object = ObjectType.VEHICLE;
        this.member = messageType;
    }
}
