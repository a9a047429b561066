/*
 * Records, for one polyline, the string id of an associated marker and of the markers on its left
 * and right. Plain getters and setters only, with every id null until set. It is the polyline-side
 * counterpart of the id fields in MarkerDetails.
 */
package com.pelvirel.maps.models;

public class PolylineDetails {

    private String markerId;
    private String markerLeftId;
    private String markerRightId;

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public String getMarkerLeftId() {
        return markerLeftId;
    }

    public void setMarkerLeftId(String markerLeftId) {
        this.markerLeftId = markerLeftId;
    }

    public String getMarkerRightId() {
        return markerRightId;
    }

    public void setMarkerRightId(String markerRightId) {
        this.markerRightId = markerRightId;
    }
}
