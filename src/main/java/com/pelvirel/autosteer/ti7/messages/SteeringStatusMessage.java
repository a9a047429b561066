/*
 * Builds a steering call with no parameters that requests the current steering status.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringStatusMessage extends CommandMessage {
    public SteeringStatusMessage() {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.STEERING_STATUS;
    }
}
