/*
 * Gson target whose p1 holds further JSON text, which the route parses again.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

public class GNSSGetTerraStarInfoResponse {
    public String p1;
}
