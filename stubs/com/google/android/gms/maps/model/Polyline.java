// Stand-in for Google Play services maps' Polyline: a line the app drew on the map; it keeps its
// points, style and tag, and leaves the map on remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final MapContent mMap;
    private final String mId;
    private List<LatLng> mPoints;
    int color;
    float width;
    /**
     * Starts at 0 because the options carry no z-index, unlike Google Maps' PolylineOptions.
     */
    float zIndex;
    private Object mTag;

    Polyline(MapContent map, String id, PolylineOptions options) {
        mMap = map;
        mId = id;
        mPoints = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public String getId() {
        return mId;
    }

    public void remove() {
        mMap.remove(this);
    }

    /**
     * A copy: changing it does not change the line.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        mMap.changed();
    }


    public void setColor(int color) {
        this.color = color;
        mMap.changed();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        mMap.changed();
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
