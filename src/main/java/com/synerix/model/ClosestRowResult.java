/*
 * Holds one closest-row lookup outcome as an immutable update; updateDataModel swaps it into
 * closestRowModel, which keeps only the latest result rather than a history.
 */
package com.synerix.model;

import synerix.smartcutsampleapp.model.GeoPosition;

/**
 * Result of a closest row lookup.
 */
public class ClosestRowResult extends Update {

    /**
     * Held by closestRowModel before any lookup: empty row id and error text, no cleanup row,
     * position at 0.0, 0.0 and heading 0.0.
     */
    public static final ClosestRowResult INITIAL = new ClosestRowResult("", "", false, new GeoPosition(0.0, 0.0), 0.0);

    private final String rowId;
    private final String errorMessage;
    private final boolean wantCleanupRow;
    private final GeoPosition startPosition;
    private final double startHeadingRad;

    public String getRowId() {
        return rowId;
    }

    /**
     * Values are stored as given with no checks, so null strings or a null position pass straight
     * through to readers.
     */
    public ClosestRowResult(final String rowId, final String errorMessage, final boolean wantCleanupRow, final GeoPosition startPosition, final double startHeadingRad) {
        this.rowId = rowId;
        this.errorMessage = errorMessage;
        this.wantCleanupRow = wantCleanupRow;
        this.startPosition = startPosition;
        this.startHeadingRad = startHeadingRad;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isWantCleanupRow() {
        return wantCleanupRow;
    }

    public GeoPosition getStartPosition() {
        return startPosition;
    }

    public double getStartHeadingRad() {
        return startHeadingRad;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        dataModel.closestRowModel.update(this);
    }
}
