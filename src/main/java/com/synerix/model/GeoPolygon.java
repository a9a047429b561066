package com.synerix.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import synerix.smartcutsampleapp.model.GeoPosition;

/**
 * Representation of a boundary ring. Contains the positions that make up
 * the ring.
 */
public final class GeoPolygon {

    /**
     * Must not be null; the list itself may be empty.
     */
    private final ImmutableList<GeoPosition> points;

    public GeoPolygon(final ImmutableList<GeoPosition> points) {
        // Fails fast here, so getPoints never returns null.
        Preconditions.checkNotNull(points);
        this.points = points;
    }

    public ImmutableList<GeoPosition> getPoints() {
        return points;
    }
}
