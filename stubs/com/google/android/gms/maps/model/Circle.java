// Stand-in for Google Play services maps' Circle: a circle the app drew on the map; it leaves the
// map on remove().
package com.google.android.gms.maps.model;

public final class Circle {
    private final MapContent mMap;
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    float strokeWidth;

    Circle(MapContent map, CircleOptions options) {
        if (options.center == null) {
            throw new IllegalArgumentException("no center is set for the circle");
        }
        mMap = map;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public void remove() {
        mMap.remove(this);
    }
}
