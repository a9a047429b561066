package com.pelvirel.listeners;

import com.synerix.model.PathResult;

/**
 * Interface to notify the observer with closest path result
 */
public interface IClosestPathListener {
    /**
     * Receives the computed closest path result; failures arrive through the error callback
     * instead.
     */
    void handClosestPath(PathResult path);
    void handleClosestPathError(String error);
}
