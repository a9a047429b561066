/*
 * Immutable snapshot of path recording: whether recording is on, whether it is paused, a filename
 * and an error message.
 */
package com.synerix.model;

public class PathRecordingState extends Update {
    /**
     * Starting state is not recording and not paused, with non-null empty strings.
     */
    public static final PathRecordingState INITIAL = new PathRecordingState(false, false, "", "");

    private final boolean isRecording;
    private final boolean isPaused;
    private final String filename;
    private final String errorMessage;

    public boolean isRecording() { return isRecording; }

    public PathRecordingState(boolean isRecording, boolean isPaused, String filename, String errorMessage) {
        this.isRecording = isRecording;
        this.isPaused = isPaused;
        this.filename = filename;
        this.errorMessage = errorMessage;
    }

    public boolean isPaused() { return isPaused; }

    public String getFilename() { return filename; }

    public String getErrorMessage() { return errorMessage; }

    /**
     * Hands this snapshot to the holder's pathRecordingStateModel; each Update subclass picks its
     * own model here.
     */
    @Override
    public void updateDataModel(DataModelHolder handler) {
        handler.pathRecordingStateModel.update(this);
    }
}
