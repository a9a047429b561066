package com.pelvirel.listeners;

import com.pelvirel.path.models.RowDetails;

import java.util.Map;

/**
 * Provides callback for pathPlan ViewModel to return operation result or status updates to UI (activities and fragments)
 */
public interface IPathPlannerUpdatesListener {
    /**
     * Delivers the finished plan keyed by row id; progress and status updates may come before it.
     */
    void pathPlanReady(Map<String, RowDetails> pathPlan);
    void planSaved();
    void handlePlanSaveError(String error);
    void updatePathProgress(double value);
    /**
     * The status is passed as a message resource id, not as text.
     */
    void updatePathStatus(int messageId);
}
