/*
 * Holds the single integer field p1 read from a dead-band calibration reply.
 */
package com.pelvirel.autosteer.ti7.messages;

public class ValveDeadbandResponse {
    public int p1;
}
