/*
 * Holds a serial number string in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

public class SerialNumberEvent {
    public String serialNumber;

    public SerialNumberEvent() {
    }
}
