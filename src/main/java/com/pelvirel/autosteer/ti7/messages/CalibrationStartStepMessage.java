/*
 * Builds a Calibration request on /Steering with state as its single uint16 parameter.
 */
package com.pelvirel.autosteer.ti7.messages;

public class CalibrationStartStepMessage extends CommandMessage {
    public CalibrationStartStepMessage(int state) {

        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "Calibration";
        params.add(0, new Param("uint16", state));
    }
}
