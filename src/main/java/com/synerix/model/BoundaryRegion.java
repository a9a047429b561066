/*
 * Carries a list of polygons with holes as one update; dispatching it replaces the whole region
 * held by the field boundary model and notifies that model's listeners.
 */
package com.synerix.model;

import com.google.common.collect.ImmutableList;

/**
 * Active field boundary data model.
 */
public class BoundaryRegion extends Update {

    /** Initial state, containing no polygons. */
    public static final BoundaryRegion INITIAL = new BoundaryRegion(new ImmutableList.Builder<GeoPolygonWithHoles>().build());

    /**
     * Empty in INITIAL, so readers see zero polygons until a boundary arrives.
     */
    private final ImmutableList<GeoPolygonWithHoles> region;

    public BoundaryRegion(final ImmutableList<GeoPolygonWithHoles> region) { this.region = region; }

    public ImmutableList<GeoPolygonWithHoles> getRegion() { return region; }

    @Override
    public void updateDataModel(final DataModelHolder dataModel) {
        dataModel.fieldBoundaryModel.update(this);
    }
}
