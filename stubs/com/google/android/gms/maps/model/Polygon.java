// Stand-in for Google Play services maps' Polygon: an area the app drew on the map; it keeps its
// outline, holes and style, and leaves the map on remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final MapContent mMap;
    private final List<LatLng> mPoints;
    final List<List<LatLng>> holes;
    int fillColor;
    int strokeColor;
    float strokeWidth;
    List<PatternItem> strokePattern;
    float zIndex;
    private boolean mVisible;
    boolean clickable;
    private Object mTag;

    /**
     * Takes no id, unlike Google Maps, whose Polygon has getId().
     */
    Polygon(MapContent map, PolygonOptions options) {
        mMap = map;
        mPoints = new ArrayList<>(options.points);
        holes = new ArrayList<>();
        for (List<LatLng> hole : options.holes) {
            holes.add(new ArrayList<>(hole));
        }
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        strokePattern = options.strokePattern;
        zIndex = options.zIndex;
        mVisible = true;
    }

    public void remove() {
        mMap.remove(this);
    }

    /**
     * A copy: changing it does not change the polygon.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mMap.changed();
    }

    public void setFillColor(int color) {
        fillColor = color;
        mMap.changed();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        mMap.changed();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        mMap.changed();
    }

    public void setStrokePattern(List<PatternItem> pattern) {
        strokePattern = pattern;
        mMap.changed();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
