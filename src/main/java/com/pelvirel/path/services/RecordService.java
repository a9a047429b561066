package com.pelvirel.path.services;

import android.util.Log;

import com.google.gson.Gson;
import com.synerix.model.PathRecordingState;
import com.synerix.model.Update;
import com.pelvirel.listeners.IRecordingServiceListener;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;

/**
 * Records the vehicle's positions into a path file through the communicator, follows the path
 * recording state events and tells one recording listener when recording starts, pauses or stops.
 */
public class RecordService {

    private static final String TAG = "RecordService";

    protected ICommunicator mCommunicator;
    protected IRecordingServiceListener mRecordingListener;
    protected PathRecordingState mRecordingState;

    protected Update.Listener mRecordingStateListener = new Update.Listener() {
        @Override
        public void onUpdateOccurred() {
            handlePathRecordingState(mCommunicator.getRecordingData());
        }
    };

    public RecordService(IRecordingServiceListener recordingListener, ICommunicator communicator) {
        mRecordingListener = recordingListener;
        mCommunicator = communicator;
        // The state at creation is what the first event is compared with.
        mRecordingState = mCommunicator.getRecordingData();
        mCommunicator.addPathRecordingListener(mRecordingStateListener);
    }

    public void setRecordingListener(IRecordingServiceListener recordingListener) {
        mRecordingListener = recordingListener;
    }

    /**
     * Stops a recording left running into another file than the one given, so that the next start
     * records into this file.
     */
    public void sanityCheck(String fileToRecordTo) {
        PathRecordingState state = getStatus();
        if (state.isRecording() && !fileToRecordTo.equals(state.getFilename())) {
            Log.d(TAG, "Stopping recording into " + state.getFilename());
            mCommunicator.stopPathRecording();
        }
    }

    public PathRecordingState getStatus() {
        return mRecordingState != null ? mRecordingState : PathRecordingState.INITIAL;
    }

    public boolean isRecording() {
        return getStatus().isRecording();
    }

    public boolean isPaused() {
        return getStatus().isRecording() && getStatus().isPaused();
    }

    /**
     * Resumes a paused recording into the same file, else starts a new recording into the file.
     */
    public void startOrResumeRecording(File file) {
        PathRecordingState state = getStatus();
        if (state.isRecording() && state.isPaused() && file.getAbsolutePath().equals(state.getFilename())) {
            Log.d(TAG, "Resuming Recording");
            mCommunicator.resumePathRecording();
        } else {
            if (state.isRecording()) {
                mCommunicator.stopPathRecording();
            }
            Log.d(TAG, "Starting Recording: " + file.getAbsolutePath());
            File directory = file.getParentFile();
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            mCommunicator.startPathRecording(file.getAbsolutePath());
        }
    }

    public void pauseRecording() {
        if (isRecording() && !isPaused()) {
            mCommunicator.pausePathRecording();
        }
    }

    public void stopRecording() {
        if (isRecording()) {
            mCommunicator.stopPathRecording();
        }
    }

    /**
     * Each change of state goes to the listener as started, paused or stopped, and a state with an
     * error message as unexpected; a repeated state is not passed on.
     */
    public void handlePathRecordingState(PathRecordingState state) {
        PathRecordingState previous = getStatus();
        mRecordingState = state;
        if (mRecordingListener == null) {
            return;
        }
        if (state.getErrorMessage() != null && !state.getErrorMessage().isEmpty()) {
            Log.e(TAG, "Recording Error: " + new Gson().toJson(state));
            mRecordingListener.handleUnexpectedRecordingState(state);
        } else if (state.isRecording() == previous.isRecording()
                && state.isPaused() == previous.isPaused()) {
            Log.d(TAG, "Recording state repeated");
        } else if (state.isRecording() && !state.isPaused()) {
            mRecordingListener.handleRecordingStarted();
        } else if (state.isRecording()) {
            mRecordingListener.handleRecordingPaused();
        } else {
            mRecordingListener.handleRecordingStopped();
        }
    }

    public void dispose() {
        mCommunicator.removePathRecordingListener(mRecordingStateListener);
    }
}
