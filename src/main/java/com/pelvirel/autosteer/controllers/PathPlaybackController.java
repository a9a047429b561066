/*
 * Coordinates the closest-path lookup with starting and stopping playback of a recorded path.
 * findClosestPath asks ClosestPathService for a match. The answer comes back through
 * handClosestPath, which stores the PathResult and passes its points to the activity as LatLngs.
 * startPlaybackByClosestPoint then hands that stored result to PlaybackService. The service's
 * callbacks return through the IPlaybackServiceListener methods and are forwarded to the
 * IPlaybackListener. mAwaitingPlaybackStartedResponse ties a start request to its started
 * callback, and mExpectedPlaybackState records what was last requested.
 */
package com.pelvirel.autosteer.controllers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.model.PathResult;
import com.pelvirel.autosteer.helpers.AutoSteerMessageHelper;
import com.pelvirel.autosteer.interfaces.IActivityClosestPath;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.models.ExpectedPlaybackState;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.listeners.IClosestPathListener;
import com.pelvirel.listeners.IPlaybackListener;
import com.pelvirel.listeners.IPlaybackServiceListener;
import com.pelvirel.path.helpers.RowDetailsHelper;
import com.pelvirel.path.services.ClosestPathService;

public class PathPlaybackController extends BasePlaybackController implements IPlaybackServiceListener, IClosestPathListener {

    private static final String TAG = "PathPlaybackController";

    public IPlaybackListener mPlaybackListener;
    public IActivityClosestPath mClosestPathListener;
    public ExpectedPlaybackState mExpectedPlaybackState;
    public ClosestPathService mClosestPathService;
    public boolean mAwaitingPlaybackStartedResponse;
    public PathResult mClosestPathResults;
    public RowDetailsHelper mRowDetailsHelper;

    /**
     * Both services get this controller as their listener, and the playback listener is assigned
     * before sanityCheck runs, so any callback raised from that call reaches a listener that is
     * already set.
     */
    public PathPlaybackController(
            IPlaybackListener listener,
            IActivityClosestPath closestPathListener,
            PlaybackService playbackService,
            ClosestPathService closestPathService) {
        mClosestPathListener = closestPathListener;
        mPlaybackService = playbackService;
        mPlaybackService.setPlaybackListener(this);
        mClosestPathService = closestPathService;
        mClosestPathService.setClosestPathListener(this);
        mExpectedPlaybackState = new ExpectedPlaybackState();
        mPlaybackListener = listener;
        mPlaybackService.sanityCheck();
        mRowDetailsHelper = new RowDetailsHelper();
    }

    public void findClosestPath(LatLng currentLocation){
        mClosestPathService.findClosestPoint(currentLocation);
    }

    /**
     * The expected state is set to playing even when nothing is started, which happens if playback
     * is already running or no closest path has been reported yet.
     */
    public void startPlaybackByClosestPoint() {
        Log.d(TAG, "startPlayback");
        setExpectedStateToPlaying();

        if (!mPlaybackService.isPlaying() && mClosestPathResults != null) {
            // Set before startPlayback so that a started callback arriving during that call is
            // treated as expected.
            mAwaitingPlaybackStartedResponse = true;
            mPlaybackService.startPlayback(mClosestPathResults);
        }
    }

    public void stopPlayback() {
        Log.d(TAG, "stopPlayback");
        setExpectedStateToStopped();
        mPlaybackService.stopPlayback();
    }

    public void setExpectedStateToPlaying() {
        mExpectedPlaybackState.started = true;
        mExpectedPlaybackState.playing = true;
    }

    /**
     * Only playing is cleared and started stays true, so started records that a start was
     * requested at some point.
     */
    public void setExpectedStateToStopped() {
        mExpectedPlaybackState.playing = false;
    }

    @Override
    public void handlePlaybackInterrupt(AutoSteerMessage errorMessage) {
        Log.d(TAG, "handlePlaybackInterrupt");
        mPlaybackListener.handlePlaybackInterrupt(errorMessage);
    }

    @Override
    public void handlePlayBackStarted() {
        Log.d(TAG, "handlePlaybackStarted Called");
        // A started callback with no pending request counts as unexpected and stops playback.
        if (mAwaitingPlaybackStartedResponse) {
            notifyPlaybackListenerOfPlaybackStarted();
        } else {
            handleUnexpectedPlaybackState();
        }
    }

    public void notifyPlaybackListenerOfPlaybackStarted() {
        // If the service does not report playing yet, the pending flag stays set and a later
        // started callback can still notify.
        if (mPlaybackService.isPlaying()) {
            Log.d(TAG, "Notifying Playback Listener");
            mPlaybackListener.handlePlayBackStarted();
            clearAwaitingPlaybackStartedStatus();
        }
    }

    public void clearAwaitingPlaybackStartedStatus() {
        mAwaitingPlaybackStartedResponse = false;
    }

    @Override
    public void handlePlaybackStopped() {
        Log.d(TAG, "handlePlaybackStopped");
        mPlaybackListener.handlePlaybackStopped();
    }

    @Override
    public void handleUnexpectedPlaybackState() {
        Log.d(TAG, "Unexpected State");
        mPlaybackListener.handlePlaybackInterrupt(AutoSteerMessageHelper.getUnexpectedStateErrorMessage());
        // stopPlayback also marks the expected state as stopped after the interrupt is reported.
        stopPlayback();
    }

    public ExpectedPlaybackState getExpectedPlaybackState() {
        return mExpectedPlaybackState;
    }

    public void dispose() {
        mPlaybackService.dispose();
        mClosestPathService.dispose();
    }

    public boolean hasStarted() {
        // Reads the service field directly, unlike isPlaying, which asks the service.
        return mPlaybackService.mPlaybackStarted;
    }

    public boolean isPlaybackComplete() {
        return mPlaybackService.mPlaybackComplete;
    }

    public boolean isPlaying() {
        return mPlaybackService.isPlaying();
    }

    @Override
    public void handleClosestPathError(String error) {
        Log.e(TAG, "Closest Path Error: " + error);
        mPlaybackListener.handleError(AutoSteerMessageHelper.getClosestPathError());
    }

    @Override
    public void handClosestPath(PathResult result) {
        mClosestPathResults = result;
        mClosestPathListener.closestPathUpdate(mRowDetailsHelper.convertToLatLng(result.getPath()));
    }
}
