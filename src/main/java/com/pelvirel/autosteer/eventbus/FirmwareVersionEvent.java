/*
 * Holds a version string in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class FirmwareVersionEvent {
    public String version;

    public FirmwareVersionEvent() {

    }
}
