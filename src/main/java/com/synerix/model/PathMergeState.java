/*
 * Immutable snapshot of a path merge, with output path, current input path, error text and
 * progress fraction; each dispatch overwrites the single value in pathMergeStateModel and signals
 * its listeners.
 */
package com.synerix.model;

/**
 * State of a path merge operation.
 */
public class PathMergeState extends Update {
    // Initial state.
    public static final PathMergeState INITIAL = new PathMergeState("", "", "", 0.0);

    private final String outputPath;
    private final String currentInputPath;
    private final String errorMessage;
    private final double progressFraction;

    /**
     * Stored unchecked, so the progress fraction is whatever the sender computed and the strings
     * may be null.
     */
    public PathMergeState(String outputPath, String currentInputPath, String errorMessage, double progressFraction) {
        this.outputPath = outputPath;
        this.currentInputPath = currentInputPath;
        this.errorMessage = errorMessage;
        this.progressFraction = progressFraction;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getCurrentInputPath() {
        return currentInputPath;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public double getProgressFraction() {
        return progressFraction;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        dataModel.pathMergeStateModel.update(this);
    }
}
