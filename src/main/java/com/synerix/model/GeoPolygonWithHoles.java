package com.synerix.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Representation of a connected boundary region. The region has an outer perimeter ring (GeoPolygon)
 * indicating the outer boundary, and may contain holes which are strictly on the interior of the
 * perimeter ring.
 */
public final class GeoPolygonWithHoles {

    private final GeoPolygon perimeter;
    private final ImmutableList<GeoPolygon> holes;

    public GeoPolygonWithHoles(final GeoPolygon perimeter, final ImmutableList<GeoPolygon> holes) {
        // Both parts are required; a region with no holes passes an empty list, not null.
        Preconditions.checkNotNull(perimeter);
        Preconditions.checkNotNull(holes);
        this.perimeter = perimeter;
        this.holes = holes;
    }

    public GeoPolygon getPerimeter() {
        return perimeter;
    }

    public ImmutableList<GeoPolygon> getHoles() {
        return holes;
    }
}
