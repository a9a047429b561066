/*
 * Builds the PWM command text from frequency, duty value and pulse width: (50, 512, 20) becomes
 * "PWM 50 512 20".
 */
package com.pelvirel.spraying.messages.uart;

import com.pelvirel.spraying.messages.BaseSprayerMessage;

public class AddPwmState extends BaseSprayerMessage {
    public static final String SET_PWM_STATE = "PWM";

    static final String FORMAT_MESSAGE = "%s %d %d %d";

    public AddPwmState(int freq, int zeroTo1023, int pulseWidthInMs) {
        message = String.format(FORMAT_MESSAGE, SET_PWM_STATE, freq, zeroTo1023, pulseWidthInMs);
    }
}
