/*
 * Drives row-by-row auto steering over a planned path while recording the driven track.
 * loadSmartGuide first checks that the boundary fits the implement, then asks PathPlannerService
 * for a plain or optimized plan, which returns through pathPlanReady. findClosestRow feeds
 * ClosestRowService, and its onClosestRowChanged stores the row id that startAutoSteer needs.
 * startAutoSteer starts recording, arms a watchdog and asks PlaybackService for row playback.
 * Playback and recording callbacks come back to this class and are passed to the
 * IPlaybackListener, with mExpectedPlaybackState deciding whether a recording stop counts as an
 * error.
 */
package com.pelvirel.autosteer.controllers;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.reflect.TypeToken;
import com.synerix.model.PathRecordingState;
import com.pelvirel.autosteer.helpers.AutoSteerMessageHelper;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.models.ExpectedPlaybackState;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.ObstacleHelper;
import com.pelvirel.listeners.IClosestRowListener;
import com.pelvirel.listeners.IPathPlannerUpdatesListener;
import com.pelvirel.listeners.IPlaybackListener;
import com.pelvirel.listeners.IPlaybackServiceListener;
import com.pelvirel.listeners.IRecordingServiceListener;
import com.pelvirel.listeners.ISmartGuideListener;
import com.pelvirel.path.helpers.PathPlanHelper;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.ClosestRowService;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.path.services.RecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import synerix.smartcutsampleapp.model.GeoPosition;

public class SmartGuidePlaybackController extends BasePlaybackController implements IPlaybackServiceListener, IRecordingServiceListener, IPathPlannerUpdatesListener, IClosestRowListener {

    private static final String TAG = "SmartGuidePlaybakCntrlr";

    public IPlaybackListener mPlaybackListener;
    public ISmartGuideListener mSmartGuideListener;
    public ExpectedPlaybackState mExpectedPlaybackState;
    public RecordService mRecordService;
    public boolean mAwaitingPlaybackStartedResponse;
    public boolean mRecordingStarted;
    /**
     * Empty until onClosestRowChanged reports a row, and empty again after resetClosestRow;
     * startAutoSteer checks it before starting playback.
     */
    public String mClosestRowId = "";
    public ClosestRowService mClosestRowService;
    public PathPlannerService mPathPlannerService;
    public File mRecordedPathFile;
    /**
     * Created on the constructing thread, so the watchdog runnable runs on that thread's looper.
     */
    public Handler mRecordingWatchDogHandler;

    // Reports an error if recording has not started by the time the watchdog fires
    public Runnable mRecordingStartedRunnable = new Runnable() {
        @Override
        public void run() {
            // mRecordingStarted is reset to false each time recording is started, so the
            // watchdog reports any start that is not confirmed.
            if (!mRecordingStarted) {
                handleRecordingNotStarted();
            }
        }
    };

    /**
     * Every service gets this controller as its listener before either sanityCheck call runs.
     */
    public SmartGuidePlaybackController(
            ISmartGuideListener smartGuideDrivingListener,
            IPlaybackListener playbackListener,
            File smartGuideRecordingFile,
            ClosestRowService closestRowService,
            PathPlannerService pathPlannerService,
            PlaybackService playbackService,
            RecordService recordingService) {
        mClosestRowService = closestRowService;
        mClosestRowService.setClosestRowListener(this);
        mPathPlannerService = pathPlannerService;
        mPathPlannerService.setPathUpdatesListener(this);
        mPlaybackService = playbackService;
        mPlaybackService.setPlaybackListener(this);
        mRecordService = recordingService;
        mRecordService.setRecordingListener(this);
        mSmartGuideListener = smartGuideDrivingListener;
        mPlaybackListener = playbackListener;
        mPlaybackService.sanityCheck();
        mRecordService.sanityCheck("");
        mRecordedPathFile = smartGuideRecordingFile;
        mExpectedPlaybackState = new ExpectedPlaybackState();
        mRecordingWatchDogHandler = new Handler();
    }

    /**
     * Plans rows from a fixed starting point and heading. With includeObstacles set, the
     * boundary's obstacle files and stopAtObstacles are passed as well. The plan arrives later
     * through pathPlanReady.
     */
    public void loadPath(Boundary boundary, SmartGuideDetails details, double cutWidthInMeters) {
        Log.e(TAG, details.startingLatitude + "::" + details.startingLongitude);
        LatLng startingPoint = new LatLng(details.startingLatitude, details.startingLongitude);
        if (details.includeObstacles) {
            mPathPlannerService.planRowsWithObstacles(
                    getBoundaryFile(boundary),
                    getObstaclesFiles(boundary),
                    startingPoint,
                    details.headingInRadians,
                    details.numberCleanupPasses,
                    cutWidthInMeters,
                    details.stopAtObstacles);
        } else {
            mPathPlannerService.planRows(getBoundaryFile(boundary),
                    startingPoint,
                    details.headingInRadians,
                    details.numberCleanupPasses,
                    cutWidthInMeters);
        }
    }

    /**
     * Plans from the driven or drawn points instead of a starting point and heading. An empty list
     * is passed when there are none, which happens when details.optimized alone chose this route.
     */
    public void loadOptimizedPath(Boundary boundary, SmartGuideDetails details, double cutWidthInMeters) {
        List<LatLng> drawnOrDrivePoints = getDrawnOrDrivePoints(details);
        if (details.includeObstacles) {
            mPathPlannerService.optimizedPlanWithObstacles(getBoundaryFile(boundary),
                    getObstaclesFiles(boundary),
                    drawnOrDrivePoints,
                    details.numberCleanupPasses,
                    cutWidthInMeters,
                    details.stopAtObstacles
            );
        } else {
            mPathPlannerService.optimizedPlan(getBoundaryFile(boundary),
                    drawnOrDrivePoints,
                    details.numberCleanupPasses,
                    cutWidthInMeters);
        }
    }

    /**
     * A null or empty list is replaced by a new empty list; a non-empty list is returned as the
     * same instance, not a copy.
     */
    public List<LatLng> getDrawnOrDrivePoints(SmartGuideDetails details) {
        List<LatLng> drawnOrDrivePoints;
        if (details.mDrivenOrDrawnPoints == null || details.mDrivenOrDrawnPoints.isEmpty()) {
            drawnOrDrivePoints = new ArrayList<>();
        } else {
            drawnOrDrivePoints = details.mDrivenOrDrawnPoints;
        }
        return drawnOrDrivePoints;
    }

    public String[] getObstaclesFiles(Boundary boundary) {
        return ObstacleHelper.getObstaclesFiles(boundary.getId().longValue());
    }

    public void findClosestRow(boolean onPath, LatLng coordinates, double cutWidth) {
        mClosestRowService.findClosestRow(onPath, getGeoPosition(coordinates), cutWidth);
    }

    public void dispose() {
        mClosestRowService.dispose();
        mRecordService.dispose();
        mPlaybackService.dispose();
        mPathPlannerService.dispose();
    }

    /**
     * Recording is started before the awaiting flag is set and playback is requested, so the
     * watchdog is already counting when playback begins. The expected state is set to playing even
     * when the start is skipped.
     */
    public void startAutoSteer(LatLng coordinates, double cutWidthInMeters) {
        Log.d(TAG, "Starting Row Playback: " + mClosestRowId);
        setExpectedStateToPlaying();
        if (!mPlaybackService.isPlaying() && mClosestRowId != "") {
            startRecordingService(true);
            mAwaitingPlaybackStartedResponse = true;
            mPlaybackService.startRowPlayback(mClosestRowId, getGeoPosition(coordinates), cutWidthInMeters);
        } else {
            Log.e(TAG, "WE think we are already steering");
        }
    }

    /**
     * Does nothing while the service already reports recording, so neither the flag reset nor the
     * watchdog happens then. The watchdog is armed only when smartGuide is true, which
     * startAutoSteer always passes.
     */
    public void startRecordingService(boolean smartGuide) {
        if (!mRecordService.isRecording()) {
            mRecordingStarted = false;
            mRecordService.startOrResumeRecording(mRecordedPathFile);
            if (smartGuide) {
                startRecordingWatchDog();
            }
        }
    }

    /**
     * Passes longitude before latitude, so LatLng(45.0, -93.0) is passed as (-93.0, 45.0).
     */
    public GeoPosition getGeoPosition(LatLng coordinates) {
        return new GeoPosition(coordinates.longitude, coordinates.latitude);
    }

    /**
     * Checks after 3000 ms whether handleRecordingStarted has set mRecordingStarted; each call
     * posts another run of the same runnable.
     */
    public void startRecordingWatchDog() {
        mRecordingWatchDogHandler.postDelayed(mRecordingStartedRunnable, 3000);
    }

    public void handleRecordingNotStarted() {
        mPlaybackListener.handleError(AutoSteerMessageHelper.getNotRecordingMessage());
    }

    public void setExpectedStateToPlaying() {
        mExpectedPlaybackState.started = true;
        mExpectedPlaybackState.playing = true;
    }

    public void pathRecordingComplete() {
        mRecordService.stopRecording();
    }

    /**
     * Makes the same stopRecording call as pathRecordingComplete; a later startRecordingService
     * passes the same mRecordedPathFile again.
     */
    public void pauseRecording() {
        mRecordService.stopRecording();
    }

    /**
     * Only playing is cleared, so later recording stop, pause or unexpected-state callbacks no
     * longer raise the not-recording error.
     */
    public void setExpectedStateToStopped() {
        mExpectedPlaybackState.playing = false;
    }

    @Override
    public void handlePlayBackStarted() {
        Log.d(TAG, "Playback Started");
        // A started callback with no pending request counts as unexpected and shuts steering down.
        if (mAwaitingPlaybackStartedResponse) {
            notifyPlaybackListenerOfPlaybackStarted();
        } else {
            handleUnexpectedPlaybackState();
        }
    }

    public void notifyPlaybackListenerOfPlaybackStarted() {
        // If the service does not yet report playing, the pending flag stays set so a later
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
    public void handlePlaybackInterrupt(AutoSteerMessage errorMessage) {
        Log.d(TAG, "handlePlaybackInterrupt");
        mPlaybackListener.handlePlaybackInterrupt(errorMessage);
    }

    @Override
    public void handlePlaybackStopped() {
        mPlaybackListener.handlePlaybackStopped();
    }

    @Override
    public void handleUnexpectedPlaybackState() {
        Log.d(TAG, "Unexpected State");
        mPlaybackListener.handlePlaybackInterrupt(AutoSteerMessageHelper.getUnexpectedStateErrorMessage());
        // Stops playback and clears the expected playing flag after the interrupt is reported.
        shutDownAutoSteer();
    }

    public boolean isAutoSteering() {
        return mPlaybackService.isPlaying();
    }

    public void shutDownAutoSteer() {
        mPlaybackService.stopPlayback();
        setExpectedStateToStopped();
    }

    public boolean isPlaybackComplete() {
        return mPlaybackService.isPlaybackComplete();
    }

    public boolean hasStarted() {
        // Reads the service field directly, whereas isPlaybackComplete and isAutoSteering call
        // service methods.
        return mPlaybackService.mPlaybackStarted;
    }

    @Override
    public void handleRecordingStarted() {
        mRecordingStarted = true;
    }

    @Override
    public void handleRecordingStopped() {
        // A stop while steering is still expected is reported as recording not started; after
        // shutDownAutoSteer it is ignored.
        if (mExpectedPlaybackState.playing) {
            handleRecordingNotStarted();
        }
    }

    @Override
    public void handleRecordingPaused() {
        if (mExpectedPlaybackState.playing) {
            handleRecordingNotStarted();
        }
    }

    @Override
    public void handleUnexpectedRecordingState(PathRecordingState errorMessage) {
        // Recording is stopped before the error is reported, and only while steering is expected.
        if (mExpectedPlaybackState.playing) {
            mRecordService.stopRecording();
            handleRecordingNotStarted();
        }
    }

    @Override
    public void pathPlanReady(Map<String, RowDetails> path) {
        mSmartGuideListener.pathLoaded(path);
    }

    @Override
    public void updatePathStatus(int progress) {
        mSmartGuideListener.onPathLoadedError(progress);
    }

    @Override
    public void updatePathProgress(double progress) {

    }

    @Override
    public void onClosestRowChanged(String closestRow) {
        // Stored for startAutoSteer before the listener is told, so a listener that starts
        // steering on this callback uses the new row.
        mClosestRowId = closestRow;
        mSmartGuideListener.onClosestRowChanged(mClosestRowId);
    }

    /**
     * Does nothing when the service is null. Otherwise it clears the stored id, so steering cannot
     * start until a new closest row is reported.
     */
    public void resetClosestRow() {
        if (mClosestRowService != null) {
            mClosestRowId = "";
            mClosestRowService.resetClosestRow();
        }
    }

    /**
     * Returns false without planning when the boundary is too small for the implement and passes.
     * A true result only means planning was requested, not that a plan is ready.
     */
    public boolean loadSmartGuide(Boundary boundary, SmartGuideDetails details, OrganizationVehicleConfiguration vehicleConfiguration, double cutWidthInMeters) {
        if (isBoundaryBigEnoughForImplement(boundary, vehicleConfiguration, details.numberCleanupPasses)) {
            loadSmartGuide(boundary, details, cutWidthInMeters);

            return true;
        } else {
            return false;
        }
    }

    public boolean loadSmartGuide(Boundary boundary, SmartGuideDetails details, SprayingConfiguration sprayingConfiguration, double cutWidthInMeters) {
        if (isBoundaryBigEnoughForImplement(boundary, sprayingConfiguration, details.numberCleanupPasses)) {
            loadSmartGuide(boundary, details, cutWidthInMeters);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the optimized planner when details.optimized is set or any driven or drawn points
     * exist. For example, optimized false with three points still goes to loadOptimizedPath, while
     * optimized false with a null or empty list goes to loadPath.
     */
    private void loadSmartGuide(Boundary boundary, SmartGuideDetails details, double cutWidthInMeters) {
        if (details.optimized || (details.mDrivenOrDrawnPoints != null && !details.mDrivenOrDrawnPoints.isEmpty())){
            loadOptimizedPath(boundary, details, cutWidthInMeters);
        } else {
            loadPath(boundary, details, cutWidthInMeters);
        }
    }

    /**
     * Parses the boundary's JSON point data into LatLng points and lets PathPlanHelper compare
     * them with the configuration and number of passes.
     */
    public boolean isBoundaryBigEnoughForImplement(Boundary boundary, OrganizationVehicleConfiguration vehicleConfiguration, int numberOfPasses) {
        CustomGsonParser gsonParser = new CustomGsonParser();
        List<LatLng> boundaryPoints = getPoints(boundary, gsonParser);
        PathPlanHelper pathPlanHelper = new PathPlanHelper();

        return pathPlanHelper.isBoundaryBigEnoughForImplement(boundaryPoints, vehicleConfiguration, numberOfPasses);

    }

    /**
     * Same check as the vehicle overload, with a spraying configuration.
     */
    public boolean isBoundaryBigEnoughForImplement(Boundary boundary, SprayingConfiguration vehicleConfiguration, int numberOfPasses) {
        CustomGsonParser gsonParser = new CustomGsonParser();
        List<LatLng> boundaryPoints = getPoints(boundary, gsonParser);
        PathPlanHelper pathPlanHelper = new PathPlanHelper();

        return pathPlanHelper.isBoundaryBigEnoughForImplement(boundaryPoints, vehicleConfiguration, numberOfPasses);

    }

    private List<LatLng> getPoints(Boundary boundary, CustomGsonParser gsonParser) {
        // The anonymous TypeToken subclass keeps the generic List<LatLng> type so the parser can
        // build LatLng elements; the cast is unchecked.
        return (List<LatLng>) gsonParser.parseJsonList(boundary.getPointDataJson(), new TypeToken<List<LatLng>>() {}.getType());
    }

    /**
     * The planner reads the boundary from the file path stored on the record.
     */
    public File getBoundaryFile(Boundary boundary) {
        Log.e(TAG, "BOUNDARY File - " + boundary.getPathFile());
        return new File(boundary.getPathFile());
    }

    @Override
    public void planSaved() {
    }

    @Override
    public void handlePlanSaveError(String fileName) {
    }
}
