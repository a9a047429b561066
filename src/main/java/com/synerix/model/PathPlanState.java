/*
 * Immutable snapshot of a path plan load: the plan and boundary files, the master row position and
 * heading, the number of cleanup passes, an error code and message, and progress. Dispatching it
 * replaces the single value in pathPlanStateModel. PathPlanError turns integer codes into enum
 * constants.
 */
package com.synerix.model;

import synerix.smartcutsampleapp.model.GeoPosition;

/**
 * Immutable class with the status of a particular loading task.
 */
public class PathPlanState extends Update {

    /**
     * Each constant carries its own code, and fromEncoded matches on that code rather than the
     * ordinal, so reordering the constants keeps decoding intact.
     */
    public enum PathPlanError {
        SUCCESS(0),
        UNABLE_TO_OPEN_FILE(1),
        UNABLE_TO_LOAD_PLAN(2),
        UNABLE_TO_LOAD_BOUNDARY(3),
        INVALID_BOUNDARY_DATA(4),
        MASTER_ROW_OUTSIDE_FIELD(5),
        INTERNAL_PLANNER_FAILURE(6),
        PLANNER_NOT_CONFIGURED(7),
        UNKNOWN(8);

        private final int encoded;

        PathPlanError(final int encoded) {
            this.encoded = encoded;
        }

        /**
         * Scans every constant in turn; for example fromEncoded(3) returns
         * UNABLE_TO_LOAD_BOUNDARY, while 9 or -1 matches nothing and throws
         * IllegalArgumentException.
         */
        public static PathPlanError fromEncoded(final int encodedValue) {
            for (final PathPlanError e : PathPlanError.values()) {
                if (e.encoded == encodedValue) {
                    return e;
                }
            }
            throw new IllegalArgumentException("No such encoded value " + encodedValue);
        }
    }

    /**
     * Before any load the master row position is null and the error is UNKNOWN rather than
     * SUCCESS, so readers must handle a null position.
     */
    public static final PathPlanState INITIAL = new PathPlanState("", "", null, 0.0, 0, PathPlanError.UNKNOWN, "", 0.0);

    private final String loadedPlanFile;
    private final String boundaryPathFile;
    private final GeoPosition masterRowPosition;
    private final double masterRowHeadingRad;
    private final int numberOfCleanupPasses;
    private final String errorMessage;
    private final double progressFraction;
    private final PathPlanError errorCondition;

    public PathPlanError getErrorCondition() {
        return errorCondition;
    }

    /**
     * Parameter order differs from field order: errorCondition comes before errorMessage, so
     * positional calls must follow this signature.
     */
    public PathPlanState(final String loadedPlanFile,
                         final String boundaryPathFile,
                         final GeoPosition masterRowPosition,
                         final double masterRowHeadingRad,
                         final int numberOfCleanupPasses,
                         final PathPlanError errorCondition,
                         final String errorMessage,
                         final double progressFraction) {
        this.loadedPlanFile = loadedPlanFile;
        this.boundaryPathFile = boundaryPathFile;
        this.masterRowPosition = masterRowPosition;
        this.masterRowHeadingRad = masterRowHeadingRad;
        this.numberOfCleanupPasses = numberOfCleanupPasses;
        this.errorMessage = errorMessage;
        this.progressFraction = progressFraction;
        this.errorCondition = errorCondition;
    }

    public String getLoadedPlanFile() {
        return loadedPlanFile;
    }

    public String getBoundaryPathFile() {
        return boundaryPathFile;
    }

    public GeoPosition getMasterRowPosition() {
        return masterRowPosition;
    }

    public double getMasterRowHeadingRad() {
        return masterRowHeadingRad;
    }

    public int getNumberOfCleanupPasses() {
        return numberOfCleanupPasses;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public double getProgressFraction() {
        return progressFraction;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        dataModel.pathPlanStateModel.update(this);
    }
}
