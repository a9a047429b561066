/*
 * Immutable result for one indexed path. It holds the list of geographic positions, the point
 * count and distance before it, the distance after it, an error string and a truncation flag. The
 * index goes to IndexedUpdate, and updateDataModel stores the whole result in the holder's
 * pathResultModel.
 */
package com.synerix.model;

import com.google.common.collect.ImmutableList;

import synerix.smartcutsampleapp.model.GeoPosition;

public final class PathResult extends IndexedUpdate {
    private final ImmutableList<GeoPosition> path;
    private final int pointsBefore;
    private final double distanceBeforeMeters;
    private final double distanceAfterMeters;
    private final String error;
    private final boolean truncated;

    public int getPointsBefore() {
        return pointsBefore;
    }

    public double getDistanceBeforeMeters() {
        return distanceBeforeMeters;
    }

    public double getDistanceAfterMeters() {
        return distanceAfterMeters;
    }

    public String getError() {
        return error;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /**
     * The list is a Guava ImmutableList, so callers can share it without copying and cannot modify
     * it.
     */
    public ImmutableList<GeoPosition> getPath() {
        return path;
    }

    public PathResult(
        String index,
        ImmutableList<GeoPosition> path,
        int pointsBefore,
        double distanceBeforeMeters,
        double distanceAfterMeters,
        String error,
        boolean truncated
    ) {
        super(index);
        this.path = path;
        this.pointsBefore = pointsBefore;
        this.distanceBeforeMeters = distanceBeforeMeters;
        this.distanceAfterMeters = distanceAfterMeters;
        this.error = error;
        this.truncated = truncated;
    }

    @Override
    public void updateDataModel(DataModelHolder handler) {
        handler.pathResultModel.update(this);
    }
}
