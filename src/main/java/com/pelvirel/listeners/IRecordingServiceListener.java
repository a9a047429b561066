package com.pelvirel.listeners;

import com.synerix.model.PathRecordingState;

/**
 * Provides callback handlers for RecordingService bound client(activity, dialogFragment)
 */
public interface IRecordingServiceListener {
    /**
     * Callbacks for clients bound to the recording service.
     */
    void handleRecordingStarted();
    void handleRecordingPaused();
    void handleRecordingStopped();
    /**
     * Receives the recording state that did not match any expected transition.
     */
    void handleUnexpectedRecordingState(PathRecordingState recordingState);
}
