/*
 * Keeps a work order's coverage areas in a copy-on-write list, so adding while iterating never
 * throws.
 */
package com.pelvirel.spraying.models;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkOrderCoverage {
    public List<CoverageArea> coverageAreas;

    /**
     * A null argument yields an empty list; otherwise the given areas are copied, so later edits
     * to that list are not seen.
     */
    public WorkOrderCoverage(List<CoverageArea> coverageArea) {
        if(coverageArea == null) {
            coverageAreas = new CopyOnWriteArrayList<>();
        }else {
            coverageAreas = new CopyOnWriteArrayList<>(coverageArea);
        }
    }

    public void addCoverageArea(CoverageArea coverageArea) {
        coverageAreas.add(coverageArea);
    }
}
