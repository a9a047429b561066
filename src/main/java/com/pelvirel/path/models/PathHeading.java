/*
 * Holds two map points and a heading expressed in radians.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;

public class PathHeading {
    public LatLng pointA;
    public LatLng pointB;
    public double headingInRadians;
}
