/*
 * Builds the actuator dead-band calibration call with one fixed uint16 parameter of 1; callers
 * cannot choose another value.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ValveDeadBandCalibrationMessage extends CommandMessage {
    public ValveDeadBandCalibrationMessage() {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.ACTUATOR_DEAD_BAND_CALIBRATION;
        this.params.add(0, new Param(ParamType.uint16Type, 1));
    }
}
