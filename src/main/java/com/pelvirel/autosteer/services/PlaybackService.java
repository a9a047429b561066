/*
 * Runs an autosteer path playback session: it asks the communicator to start or stop playback, and
 * it reacts to playback state, steering status, point feed, engage and interrupt events from an
 * event bus. The handlers share flags (started, engage sent, point feed response received,
 * stopping, interrupted) and the token of the latest point batch. resetPlayingState clears these
 * flags when a paused or stopped state arrives, so a new session can engage again. sanityCheck
 * must run before startPlayback. Every error response goes through handleAutoSteerMessage, which
 * marks the session interrupted, notifies the listener and starts the buzzer.
 */
package com.pelvirel.autosteer.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathPlaybackStatus;
import com.synerix.model.PathResult;
import com.synerix.utils.ApplicationBus;
import com.synerix.utils.Utils;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.helpers.AutoSteerMessageHelper;
import com.pelvirel.autosteer.helpers.AutoSteerValidationHelper;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.DisengageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.EngageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.SendPathPointsMessage;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.listeners.IPlaybackServiceListener;
import com.pelvirel.listeners.IRemoteSwitchListener;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import synerix.smartcutsampleapp.model.GeoPosition;

import org.greenrobot.eventbus.EventBus;

public class PlaybackService {

    private static final String TAG = "PlaybackService";
    /**
     * Message of the IllegalStateException that startPlayback throws when sanityCheck has not run.
     */
    public static final String MUST_CALL_SANITY_CHECK_PRIOR_TO_CALLING_START_PLAYBACK = "Must call sanityCheck() prior to calling startPlayback()";

    protected ICommunicator mCommunicator;
    protected IPlaybackServiceListener mPlaybackListener;
    protected VehicleConfigurationService mVehicleConfigurationService;
    protected EventBus mEventBus;
    private IRemoteSwitchListener mRemoteSwitchListener;
    protected BuzzerService mBuzzerService;
    /**
     * Point array from the most recent SendPathPointsMessage, checked against mCurrentHeading
     * before engaging.
     */
    protected double[] mLastPoints;
    /**
     * Vehicle heading in degrees from the latest GpsEvent.
     */
    protected double mCurrentHeading;
    protected int mLastSteeringInterruptCode;
    public boolean mEngaged;
    public boolean mPlaybackComplete;
    public boolean mPlaybackStarted;
    protected boolean mSanityCheckComplete;
    protected boolean mEngageMessageSent;
    protected boolean mPointFeedResponseReceived;
    /**
     * Token parsed from the latest point batch. resetPlayingState sets it to null, and the
     * steering status handler turns null into -1 in its fallback branch.
     */
    Integer mToken;
    protected boolean mStopping;
    protected boolean mInterrupted;
    /**
     * Null until the first state event; getStatus then treats it as INITIAL.
     */
    protected PathPlaybackState mPlaybackState;
    /**
     * Created on the first point batch, written to a log file and cleared on each reset.
     */
    protected List<double[]> mPointFeedList;

    public void setPlaybackListener(IPlaybackServiceListener playbackServiceListener) {
        mPlaybackListener = playbackServiceListener;
    }

    public PlaybackService(IPlaybackServiceListener playBackListener, ICommunicator communicator,
                           VehicleConfigurationService vehicleConfigurationService, EventBus eventBus,
                           IRemoteSwitchListener remoteSwitchListener) {
        mCommunicator = communicator;
        mPlaybackListener = playBackListener;
        mVehicleConfigurationService = vehicleConfigurationService;
        mEventBus = eventBus;
        mRemoteSwitchListener = remoteSwitchListener;
        // The buzzer is given the application-wide bus, not the injected mEventBus.
        mBuzzerService = new BuzzerService(ApplicationBus.getEventBus(), null);
    }

    /**
     * Prepares the playback for future playback commands,
     * stopping any playback that is playing or paused
     */
    public boolean sanityCheck() {
        // An active or paused session is stopped first. The flag below is not cleared by
        // resetPlayingState, so one call covers later startPlayback calls.
        if (isPlaying() || isPaused()) {
            stopPlayback();
        }
        if (!mSanityCheckComplete) {
            mSanityCheckComplete = true;
        }
        return mSanityCheckComplete;
    }

    public PathPlaybackStatus getStatus() {
        PathPlaybackState state = mPlaybackState != null ? mPlaybackState : PathPlaybackState.INITIAL;
        return state.getStatus();
    }

    public boolean isPlaying() {
        return isPlaying(getStatus());
    }

    public boolean isPlaying(PathPlaybackStatus status) {
        // Playing means playing and not paused, paused means both, and stopped means neither. A
        // status that is paused but not playing matches none of the three, and that is the case
        // handleUnexpectedState logs.
        return status.isPlaying() && !status.isPaused();
    }

    public boolean isPaused() {
        return isPaused(getStatus());
    }

    public boolean isPaused(PathPlaybackStatus status) {
        return status.isPlaying() && status.isPaused();
    }

    public boolean isStopped() {
        return isStopped(getStatus());
    }

    public boolean isStopped(PathPlaybackStatus status) {
        return !status.isPlaying() && !status.isPaused();
    }


    public boolean hasDrivenPoints() {
        return getStatus().getPointsDriven() >= 1;
    }

    /**
     * PathPlaybackState is received as events and dispatched
     * to the handler for the paused, playing or stopped state
     *
     * @param pathPlaybackState the latest playback state
     */
    public void handlePathPlaybackState(PathPlaybackState pathPlaybackState) {
        // Stored before dispatch, because getStatus and hasDrivenPoints read this field inside the
        // handlers.
        mPlaybackState = pathPlaybackState;

        PathPlaybackStatus status = mPlaybackState.getStatus();

        //paused
        if (isPaused(status)) {
            handlePausedState(mPlaybackState);
        }
        //playing
        else if (isPlaying(status)) {
            // Each playing update marks the session as started and recomputes completion, so the
            // completion flag tracks the latest state.
            handlePlayingState();
            handlePlaybackCompleteState();
        }
        //stopped
        else if (isStopped(status)) {
            //dont handle stopped message unless
            // playback has been started in this session previously
            if (mPlaybackStarted) {
                handleStoppedState(mPlaybackState);
            }
        } else {
            // Reached only for a status flagged paused but not playing.
            handleUnexpectedState(mPlaybackState);
        }
    }

    protected void handleUnexpectedState(PathPlaybackState pathPlaybackState) {
        Log.e(TAG, new Gson().toJson(pathPlaybackState) + "Playback Started: " + mPlaybackStarted + " Playback Complete: " + mPlaybackComplete);

        mPlaybackListener.handleUnexpectedPlaybackState();
    }


    /**
     * Playback is reported complete only once all points have been sent
     * and at least one point has been driven.
     */
    protected void handlePlaybackCompleteState() {
        // Example: all points sent with 0 points driven gives false; all points sent with 1 point
        // driven gives true.
        if (mPlaybackState.getStatus().isAllPointsSent() && hasDrivenPoints()) {
            mPlaybackComplete = true;
        }
        else {
            mPlaybackComplete = false;
        }
    }

    protected void handleStoppedState(PathPlaybackState pathPlaybackState) {
        resetPlayingState();
        mPlaybackListener.handlePlaybackStopped();
    }

    protected void handlePausedState(PathPlaybackState pathPlaybackState) {
        Log.e(TAG, "Playback Paused??");
        // Pause resets the internal flags and saves the point log, but the listener is not told.
        resetPlayingState();
    }

    protected void handlePlayingState() {
        mPlaybackStarted = true;
    }

    protected void resetPlayingState() {
        Log.d(TAG, "Resetting State");
        // Clearing the token and flags lets the next session's steering status trigger a new
        // engage.
        mToken = null;
        mEngageMessageSent = false;
        mPointFeedResponseReceived = false;
        mEngaged = false;
        mPlaybackComplete = false;
        mStopping = false;
        mInterrupted = false;
        savePointFeedsToFile();
    }

    private void savePointFeedsToFile() {
        if (mPointFeedList != null && mPointFeedList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (double[] pointFeed : mPointFeedList) {
                stringBuilder.append(Arrays.toString(pointFeed));
                stringBuilder.append("\n");
            }
            // Each batch becomes one line, for example "[1.0, 2.0]". The file name carries the
            // current time in milliseconds.
            FileHelper.saveToFile(stringBuilder.toString(), new File(Utils.LOGS_DIR, "points_" + System.currentTimeMillis() + ".log"));
            mPointFeedList.clear();
        }
    }

    public void stopPlayback() {
        Log.d(TAG, "Stopping Playback");
        // Set before the communicator call so that steering status events arriving during shutdown
        // cannot engage. It is cleared when the paused or stopped state triggers
        // resetPlayingState.
        mStopping = true;
        mCommunicator.stopPathPlayback();
        mEventBus.post(new DisengageAutoSteerMessage());
    }

    public void dispose() {
        mBuzzerService.dispose();
    }

    public void startPlayback(PathResult result) {
        Log.d(TAG, "Starting Playback By Distance: " );
        // Calling this while already playing does nothing, and that return comes before the
        // sanity-check test, so it does not throw.
        if (isPlaying()) {
            return;
        }
        if (!mSanityCheckComplete) {
            throw new IllegalStateException(MUST_CALL_SANITY_CHECK_PRIOR_TO_CALLING_START_PLAYBACK);
        }
        // Starts from the result's distance-before value, with Integer.MAX_VALUE as the second
        // bound.
        mCommunicator.startPathPlaybackByDistance(result.getDistanceBeforeMeters(), Integer.MAX_VALUE);
    }

    public void startRowPlayback(String uuid, GeoPosition startingPosition, double rowWidth) {
        // Unlike startPlayback, this skips both the playing guard and the sanity-check
        // requirement.
        mCommunicator.startRowPlayback(uuid, 0.2, startingPosition, rowWidth);
    }

    public void onEvent(SteeringInterruptEvent interruptEvent) {
        mLastSteeringInterruptCode = interruptEvent.interruptCode;

        // Codes 8 and 9 always go to the remote switch listener, even when no playback is running.
        // Any other code raises an interrupt only once playback has started.
        if (mLastSteeringInterruptCode == 8 || mLastSteeringInterruptCode == 9) {
            mRemoteSwitchListener.handleRemoteSwitchPress(mLastSteeringInterruptCode);
        } else if (mPlaybackStarted) {
            Log.e(TAG, "Steering Interrupt Received");
            AutoSteerMessage autoSteerMessage = AutoSteerMessageHelper.getSteeringInterruptErrorMessage(interruptEvent);
            handleAutoSteerMessage(autoSteerMessage);
        }
    }

    public void onEvent(PointFeedResponseEvent pointFeedResponseEvent) {
        // A non-zero status raises an error only after playback has started. Otherwise, including
        // non-zero statuses before start, the response counts as received, which lets steering
        // status handling proceed.
        if (mPlaybackStarted && pointFeedResponseEvent.status != 0) {
            Log.v(TAG, "PointFeedResponseEvent: " + pointFeedResponseEvent.status);
            AutoSteerMessage autoSteerMessage = AutoSteerMessageHelper.getPointFeedResponseErrorMessage(pointFeedResponseEvent);
            handleAutoSteerMessage(autoSteerMessage);
        } else {
            mPointFeedResponseReceived = true;
        }
    }

    public void onEvent(EngageSteeringResponseEvent engageSteeringResponseEvent) {
        // A status of 0, or any status before playback has started, takes the engaged branch. That
        // branch notifies the listener and silences the buzzer.
        if (mPlaybackStarted && engageSteeringResponseEvent.status != 0 ) {
            AutoSteerMessage autoSteerMessage = AutoSteerMessageHelper.getEngageSteeringResponseErrorMessage(engageSteeringResponseEvent);
            handleAutoSteerMessage(autoSteerMessage);
        } else {
            Log.i(TAG, "ENGAGED");
            mEngaged = true;
            mPlaybackListener.handlePlayBackStarted();
            mBuzzerService.stopBuzzer();
        }
    }

    /**
     * Synchronized so that the check-then-set of mEngageMessageSent happens for one status event
     * at a time.
     */
    public synchronized void onEvent(SteeringStatusEvent statusEvent) {
        if (isPlaying()) {
            // Steering status is ignored until a point feed response has arrived.
            if (!mPointFeedResponseReceived) {
                return;
            } else if (statusEvent.update.statusCode > 1) {
                Log.e(TAG, "Steering Status Not Valid For Steering: " + statusEvent.update.statusCode);
                AutoSteerMessage autoSteerMessage = AutoSteerMessageHelper.getSteeringStatusErrorMessage(statusEvent.update);
                handleAutoSteerMessage(autoSteerMessage);
            } else if (mToken != null
                    && mToken == statusEvent.update.currentToken
                    &&  !mEngageMessageSent
                    && statusEvent.update.statusCode == 0
                    && !mStopping
                    && !mInterrupted
                    ) {
                    Log.e(TAG, "Sending Engage from Object: " + hashCode());
                    if (AutoSteerValidationHelper.isHeadingValidForAutoSteer(mLastPoints, mCurrentHeading)) {
                        // Set before the delayed post, so status events arriving within the next
                        // 100 ms fall into the already-sent branch instead of engaging twice.
                        mEngageMessageSent = true;
                        final EngageAutoSteerMessage message = new EngageAutoSteerMessage(String.valueOf(mToken),
                                mVehicleConfigurationService.getActiveHardwareVehicleId());
                        //post the engage message on the main thread after a short delay
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The engage message is posted on mEventBus from the main looper 100 ms
                        // later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEventBus.post(message);
                            }
                        }, 100);
                    } else {
                        AutoSteerMessage autoSteerMessage = AutoSteerMessageHelper.getVehicleHeadingError();
                        handleAutoSteerMessage(autoSteerMessage);
                    }
            }
            else if (mEngageMessageSent) {
                //do nothing.  engage was already sent.
            }
            else {
                if (mToken == null) {
                    // A missing token becomes -1, so after this branch mToken is no longer null.
                    mToken = -1;
                }
                Log.e(TAG, "Unexpected State: "+ mToken + " "
                        + statusEvent.update.currentToken + " "
                        + mEngageMessageSent + "  "
                        + statusEvent.update.statusCode + " "
                        + mStopping + " "
                        + mInterrupted
                        );
            }
        }
    }

    protected void handleAutoSteerMessage(AutoSteerMessage autoSteerMessage) {
        // This flag blocks any further engage until resetPlayingState clears it.
        mInterrupted = true;
        mPlaybackListener.handlePlaybackInterrupt(autoSteerMessage);
        mBuzzerService.startBuzzer();
    }

    public void onEvent(SendPathPointsMessage sendPathPointsMessage) {
        // Parameter 0 holds the token, parsed through its string form (a value of 42 becomes "42",
        // then 42). Parameter 2 holds the point array.
        mToken = Integer.parseInt(String.valueOf(sendPathPointsMessage.params.get(0).value));
        mLastPoints = (double[]) sendPathPointsMessage.params.get(2).value;

        if (mPointFeedList == null) {
            mPointFeedList = new ArrayList<>();
        }
        // The array itself is appended, one entry per batch.
        mPointFeedList.add(mLastPoints);
    }

    public void onEvent(GpsEvent gpsEvent) {
        mCurrentHeading = gpsEvent.gpsUpdate.vehicleHeadingDegrees;
    }

    public void onEvent(PathPlaybackState pathPlaybackState) {
        handlePathPlaybackState(pathPlaybackState);
    }

    public boolean isPlaybackComplete() {
        return mPlaybackComplete;
    }
}
