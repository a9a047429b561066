/*
 * Plain holder comparing two rows by id, with their lengths, their start, middle and end points,
 * the distance between them, a calculated width and a multiplier.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;

public class SmartGuideRowDistance {

    public String row1Id;
    public String row2Id;
    public float distanceBetweenRows;
    public float calculatedRowWidth;
    public double row1Distance;
    public double row2distance;
    public int multiplier;
    public LatLng row1Start;
    public LatLng row1Middle;
    public LatLng row1End;
    public LatLng row2Start;
    public LatLng row2Middle;
    public LatLng row2End;


}
