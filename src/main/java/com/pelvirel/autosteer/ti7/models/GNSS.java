/*
 * Holds one GNSS sample as sixteen public positional fields with no logic; p12 is a boolean, p13,
 * p15 and p16 are ints and the rest are doubles, so every reader and writer must agree on what
 * each position holds.
 */
package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the GNSS signal, sent several times a second. The values come positionally as p1 to
 * p16; GNSSRoute names them: vehicle latitude, longitude (degrees) and altitude (metres),
 * implement latitude, longitude and altitude, GPS epoch, roll, pitch and heading (degrees), speed
 * (m/s), forward, satellite count, PDOP, GNSS mode and GNSS status.
 */
public class GNSS {

    public double p1;
    public double p2;
    public double p3;
    public double p4;
    public double p5;
    public double p6;
    public double p7;
    public double p8;
    public double p9;
    public double p10;
    public double p11;
    public boolean p12;
    public int p13;
    public double p14;
    public int p15;
    public int p16;
}
