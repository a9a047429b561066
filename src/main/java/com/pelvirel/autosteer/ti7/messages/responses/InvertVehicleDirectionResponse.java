/*
 * Gson target for a reply carrying one integer in p1.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

public class InvertVehicleDirectionResponse {
    public int p1;
}
