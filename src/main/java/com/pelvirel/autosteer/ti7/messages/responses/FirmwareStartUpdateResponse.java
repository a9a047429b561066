/*
 * Gson target for a reply carrying one integer status code in p1.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

public class FirmwareStartUpdateResponse {
    public int p1;
}
