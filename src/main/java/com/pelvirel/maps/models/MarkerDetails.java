/*
 * Holds string ids that tie one marker to a polyline, to the polylines on its left and right, and
 * to neighbouring left and right markers. A flag marks the marker as secondary. Everything goes
 * through plain getters and setters. Ids default to null and the flag to false until set.
 */
package com.pelvirel.maps.models;

public class MarkerDetails {

    /**
     * The ids are stored as given. Nothing here checks that they refer to existing markers or
     * polylines, or that left and right entries agree with each other.
     */
    private String markerId;
    private String polylineId;
    private String leftPolylineId;
    private String rightPolylineId;
    /**
     * Defaults to false, and setSecondary is the only way to change it.
     */
    private boolean isSecondary;
    private String leftMarkerId;
    private String rightMarkerId;

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public String getLeftPolylineId() {
        return leftPolylineId;
    }

    public void setLeftPolylineId(String leftPolylineId) {
        this.leftPolylineId = leftPolylineId;
    }

    public String getRightPolylineId() {
        return rightPolylineId;
    }

    public void setRightPolylineId(String rightPolylineId) {
        this.rightPolylineId = rightPolylineId;
    }

    public boolean isSecondary() {
        return isSecondary;
    }

    public void setSecondary(boolean secondary) {
        isSecondary = secondary;
    }

    public String getPolylineId() {
        return polylineId;
    }

    public void setPolylineId(String polylineId) {
        this.polylineId = polylineId;
    }

    public String getLeftMarkerId() {
        return leftMarkerId;
    }

    public void setLeftMarkerId(String leftMarkerId) {
        this.leftMarkerId = leftMarkerId;
    }

    public String getRightMarkerId() {
        return rightMarkerId;
    }

    public void setRightMarkerId(String rightMarkerId) {
        this.rightMarkerId = rightMarkerId;
    }
}
