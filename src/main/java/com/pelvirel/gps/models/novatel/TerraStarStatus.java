/*
 * Holds whether the TerraStar service is enabled.
 */
package com.pelvirel.gps.models.novatel;

public class TerraStarStatus {
    public boolean enabled;
}
