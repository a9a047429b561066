/*
 * Holds the single integer field p1 from a controller test reply.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ValveControllerTestResponse {
    public int p1;
}
