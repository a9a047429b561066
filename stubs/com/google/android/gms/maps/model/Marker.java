// Stand-in for Google Play services maps' Marker: a marker the app put on the map; it keeps its
// position, texts, icon, tag and state, and leaves the map on remove().
package com.google.android.gms.maps.model;

public final class Marker {
    private final MapContent mMap;
    private final String mId;
    private LatLng mPosition;
    /**
     * Title and snippet are fixed at creation, unlike Google Maps, whose Marker has setTitle and
     * setSnippet.
     */
    private final String mTitle;
    private final String mSnippet;
    BitmapDescriptor icon;
    private boolean mDraggable;
    private boolean mVisible;
    boolean infoWindowShown;
    private Object mTag;

    Marker(MapContent map, String id, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position is set for the marker");
        }
        mMap = map;
        mId = id;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        icon = options.icon;
        mDraggable = options.draggable;
        mVisible = true;
    }

    public String getId() {
        return mId;
    }

    public void remove() {
        mMap.remove(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        mPosition = position;
        mMap.changed();
    }

    public String getTitle() {
        return mTitle;
    }


    public String getSnippet() {
        return mSnippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mMap.changed();
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
        mMap.changed();
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            mMap.changed();
        }
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
