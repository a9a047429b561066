/*
 * Carries the reply token GetVariableRoute reads for MY_DEVICE_TYPE_STRING.
 */
package com.pelvirel.spraying.messages.eventbus;

public class GetSprayerHardwareNameEvent {

    public String name;

    public GetSprayerHardwareNameEvent(String name) {
        this.name = name;
    }
}
