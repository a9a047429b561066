package com.pelvirel.autosteer.ti7.models;

/**
 * Model for Ntrip Status Response.
 */
public class NtripStatusResponse {

    /**
     * Ntrip status fields are positional, named p1 to p5.
     */
    public int p1;
    public double p2;
    public double p3;
    public long p4;
    public long p5;
}
