/*
 * Adds the U1 and U2 port names to the base sprayer message type.
 */
package com.pelvirel.spraying.messages.uart;

import com.pelvirel.spraying.messages.BaseSprayerMessage;

public class UartBaseMessage extends BaseSprayerMessage {
    public static final String U1 = "U1";
    public static final String U2 = "U2";
}
