package com.synerix.model;

/**
 * Path annotation type. Contains the status at index, along with
 * the index.
 */
public class PathAnnotation {

    private final int pointIndex;
    /**
     * Stored but not exposed by any getter.
     */
    private final PathPlaybackStatus status; // TODO: use.

    public PathAnnotation(final int pointIndex, final PathPlaybackStatus status) {
        this.pointIndex = pointIndex;
        this.status = status;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
