/*
 * Gson target whose p1 keeps its initial value 1 when the reply omits it.
 */
package com.pelvirel.autosteer.ti7.messages.responses;

public class GNSSActivateResponse {
    public int p1 = 1;
}
