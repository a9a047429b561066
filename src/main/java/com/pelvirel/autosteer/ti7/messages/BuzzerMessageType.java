/*
 * Member name strings for buzzer requests on the System interface.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface BuzzerMessageType {

    String BuzzerBeep = "BuzzerBeep";
    String BuzzerState = "GetBuzzerState";
}
