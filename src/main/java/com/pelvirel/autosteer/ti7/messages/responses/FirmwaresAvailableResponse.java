/*
 * Gson target for a reply whose p1 string array the route reverses in place.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

public class FirmwaresAvailableResponse {
    public String[] p1;
}
