/*
 * Steering parameter identifiers, each with a numeric code equal to its declaration position from
 * 0 to 41, so code and ordinal agree. fromInt maps a received code back to its constant.
 */
package com.pelvirel.autosteer.ti7.messages;

public enum SteeringParamType {
    AGGRESSIVENESS(0),
    SENSIBILITY(1),
    OVERSHOOT(2),
    ACTUATOR_KP(3),
    MAX_WHEEL_POSITION_LOW(4),
    MAX_WHEEL_POSITION_HIGH(5),
    MAX_WHEEL_DELTA(6),
    LINE_KI(7),
    INT_THRESHOLD(8),
    DRIFT_FITLER(9),
    LINE_ERROR_TO_ENGAGE(10),
    ANGLE_ERROR_TO_ENGAGE(11),
    DEADBAND_LEFT(12),
    DEADBAND_RIGHT(13),
    GYRO_X_BIAS(14),
    GYRO_Y_BIAS(15),
    GYRO_Z_BIAS(16),
    ROLL_OFFSET(17),
    PITCH_OFFSET(18),
    ROLL_ANGLE(19),
    PITCH_ANGLE(20),
    HEADING_ANGLE(21),
    STEERING_TYPE(22),
    MINIMUM_GPS_QUALITY(23),
    ENCODER_X0(24),
    ENCODER_X1(25),
    ENCODER_X2(26),
    BOARD_POSITION(27),
    IMU_ACCEL_GAIN(28),
    ENCODER_RAW_DATA(29),
    WHEEL_POSITION(30),
    MOTOR_PPR(31),
    SPEED_GAIN_SCALER(32),
    MAX_OPERATION_SPEED(33),
    MIN_OPERATION_SPEED(34),
    OVERRIDE_GAIN(35),
    ALIGN_ROLL_OFFSET(36),
    ECU_LOGS(37),
    PERFORMANCE_LOG_FREQUENCY(38),
    STEERING_SESSION_ID(39),
    IMU_TYPE(40),
    OVERRIDE_READ(41);

    /**
     * Numeric id of the parameter. It must stay equal to ordinal(), because SetSteeringParamValue
     * sends the ordinal rather than this field.
     */
    private final int code;

    SteeringParamType(int code){
        this.code = code;
    }

    public static SteeringParamType fromInt(int value){
        for(SteeringParamType enumValue : SteeringParamType.values()){
            if(value == enumValue.code){
                return enumValue;
            }
        }

        // Reached when no constant has this code. For example, 21 returns HEADING_ANGLE above, but
        // 42 or -1 falls through to null, which callers must check before use.
        return null;
    }
}
