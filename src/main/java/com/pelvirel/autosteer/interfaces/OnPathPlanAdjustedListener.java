package com.pelvirel.autosteer.interfaces;

/**
 * The playback screen, told by its settings panels to plan the path again after the overlap or
 * the implement size changed.
 */
public interface OnPathPlanAdjustedListener {

    void onPathPlanAdjusted(double overlapInMeters);

    void onPathPlannerImplementAdjusted();
}
