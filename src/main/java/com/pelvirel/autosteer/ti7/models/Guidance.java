package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the guidance status.
 * 
 */
public class Guidance {

    /**
     * Guidance status fields are positional, named p1 to p6.
     */
    public String p1;
    public double p2;
    public double p3;
    public double p4;
    public double p5;
    public int p6;
}
