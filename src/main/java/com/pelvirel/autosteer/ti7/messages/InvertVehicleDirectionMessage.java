/*
 * Builds a parameterless InvertMotionDirection call_method request on /GNSS.
 */
package com.pelvirel.autosteer.ti7.messages;

public class InvertVehicleDirectionMessage extends CommandMessage {

    public InvertVehicleDirectionMessage() {

        object = "/GNSS";
        interfaceName = InterfaceType.GNSS;
        member = GNSSMessageType.GNSS_INVERT_VEHICLE_DIRECTION;
    }

}
