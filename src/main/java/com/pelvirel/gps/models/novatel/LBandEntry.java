/*
 * Text fields for one L-band tracking entry.
 */
package com.pelvirel.gps.models.novatel;

public class LBandEntry {
    public String name;
    public String status;
    public String carrierToNoiseDensityRatio;
    public String lockTime;
}
