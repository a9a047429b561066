/*
 * Plain holder for boundary and obstacle counts, with total and no-spray areas.
 */
package com.pelvirel.spraying.models;

public class AdvWorkOrderDetails {
    public int numOfBoundaries;
    public int numOfObstacles;
    public double totalArea;
    public double noSprayArea;
}
