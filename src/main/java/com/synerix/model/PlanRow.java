/*
 * Carries one indexed plan row as an immutable list of geographic positions; updateDataModel
 * stores it in the holder's planRowsModel.
 */
package com.synerix.model;

import com.google.common.collect.ImmutableList;

import synerix.smartcutsampleapp.model.GeoPosition;

public class PlanRow extends IndexedUpdate {
    private final ImmutableList<GeoPosition> path;

    public ImmutableList<GeoPosition> getPath() {
        return path;
    }

    public PlanRow(String index, ImmutableList<GeoPosition> path) {
        super(index);
        this.path = path;
    }

    @Override
    public void updateDataModel(DataModelHolder handler) {
        handler.planRowsModel.update(this);
    }
}
