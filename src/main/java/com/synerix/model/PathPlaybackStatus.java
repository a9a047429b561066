/*
 * Holds one immutable snapshot of path playback progress. It records whether playback is playing
 * or paused and whether all points are sent, the counts of points sent and driven, the distance
 * driven, the points and distance skipped at the start, and three strings. Every field is set once
 * in the constructor and only read afterwards. Unlike PathRecordingState, it does not extend
 * Update, so it has no updateDataModel hook to place itself in the data model.
 */
package com.synerix.model;

public class PathPlaybackStatus {
    /**
     * Starting snapshot with every flag false, every count and distance zero and non-null empty
     * strings, so readers can call any getter before the first real status is built.
     */
    public static final PathPlaybackStatus INITIAL = new PathPlaybackStatus(false, false, false, 0, 0, 0.0, 0, 0.0, "", "", "");

    private final boolean isPlaying;
    private final boolean isPaused;
    private final boolean allPointsSent;
    private final int pointsSent;
    private final int pointsDriven;
    private final double distanceDrivenMeters;
    final int initialPointsSkipped;
    final double initialDistanceSkippedMeters;
    private final String filename;
    private final String rowId;
    private final String errorMessage;

    public double getDistanceDrivenMeters() { return distanceDrivenMeters; }

    public int getInitialPointsSkipped() { return initialPointsSkipped; }

    public PathPlaybackStatus(
        boolean isPlaying,
        boolean isPaused,
        boolean allPointsSent,
        int pointsSent,
        int pointsDriven,
        double distanceDrivenMeters,
        int initialPointsSkipped,
        double initialDistanceSkippedMeters,
        String filename,
        String rowId,
        String errorMessage
    ) {
        this.isPlaying = isPlaying;
        this.isPaused = isPaused;
        this.allPointsSent = allPointsSent;
        this.pointsSent = pointsSent;
        this.pointsDriven = pointsDriven;
        this.distanceDrivenMeters = distanceDrivenMeters;
        this.initialPointsSkipped = initialPointsSkipped;
        this.initialDistanceSkippedMeters = initialDistanceSkippedMeters;
        this.filename = filename;
        this.rowId = rowId;
        this.errorMessage = errorMessage;
    }

    public double getInitialDistanceSkippedMeters() { return initialDistanceSkippedMeters; }

    public boolean isPlaying() { return isPlaying; }

    public boolean isPaused() { return isPaused; }

    public boolean isAllPointsSent() { return allPointsSent; }

    public int getPointsSent() { return pointsSent; }

    public int getPointsDriven() { return pointsDriven; }

    public String getFilename() { return filename; }

    public String getRowId() { return rowId; }

    public String getErrorMessage() { return errorMessage; }
}
