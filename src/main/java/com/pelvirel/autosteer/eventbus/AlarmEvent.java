/*
 * Holds one long alarms value in a public field, zero until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class AlarmEvent {
    public long alarms;

    public AlarmEvent() {
    }
}
