/*
 * Member names for steering service calls, shared by the steering message classes in this package.
 * The fields are package-private, so only code in this package can use them.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringMessageType {
    static final String SET_PARAM = "SetParam";
    static final String GET_PARAM = "GetParam";
    static final String STEERING_STATUS = "SteeringStatus";
    static final String CALIBRATION = "Calibration";
    static final String ENGAGE = "Engage";
    static final String DISENGAGE = "Disengage";
    /**
     * START_STATS, STOP_STATS, COMMENT_STATS and SAVE_STATS are each wrapped by their own message
     * class.
     */
    static final String START_STATS = "StartStatistics";
    static final String STOP_STATS = "StopStatistics";
    static final String COMMENT_STATS = "CommentStatistics";
    static final String SAVE_STATS = "SaveStatistics";
    static final String ACTUATOR_DEAD_BAND_CALIBRATION = "ActuatorDeadBandCalibration";
    static final String ACTUATOR_CONTROLLER_TEST = "ActuatorControllerTest";
    static final String ACTUATOR_PWM_TEST = "ActuatorPWMTest";
    static final String ACTUATOR_GAIN_TEST = "ActuatorGainTest";
}
