package com.pelvirel.autosteer.ti7.models;

/**
 * Model for Ntrip Get Streams Response.
 */
public class NtripGetStreamsResponse {

    /**
     * Ntrip streams
     */
    public String[] p1;// Stream list
}
