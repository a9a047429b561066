/*
 * Holds the response as a plain String in a public field, null until assigned.
 */
package com.pelvirel.autosteer.eventbus;

public class FirmwaresUpdateRegisterEvent {

    public String response;

    public FirmwaresUpdateRegisterEvent() {
    }

}
