/*
 * Drives a manual-steer work-order screen. It first loads the work order and its data through
 * RetrieveWorkOrderTask, then draws the path (plus the boundary for smart guide) and connects a
 * TabletGpsPlaybackController that calls back with GPS fixes and recording events. Recording runs
 * a self-rescheduling one-second Handler timer that adds to the shared recording seconds and
 * refreshes the duration text. Replay progress and in-progress saves run on background AsyncTasks,
 * each guarded by a flag or task reference so they do not overlap. Most methods dereference
 * mAutoSteerResults, mReplay, mMapHelper or mPathDetails, which stay null until onWorkOrderLoaded
 * has run.
 */
package com.pelvirel.nonautosteer;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.models.MaxSpeed;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.DurationFormatter;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.nonautosteer.gpstracker.GpsServiceTablet;
import com.pelvirel.nonautosteer.gpstracker.TabletGpsPlaybackController;
import com.pelvirel.path.models.PathDetails;
import com.pelvirel.path.models.RecordedPathDetails;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.ALGFileVerificationService;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.tasks.UploadWorkOrderTask;
import com.pelvirel.tasks.v2.UpdateWorkOrderStatusTask;
import com.pelvirel.utilities.Logger;

import java.io.File;

public class NonAutoSteerPresenter implements
        NonAutoSteerContract.Presenter,
        RetrieveWorkOrderTask.OnWorkOrderLoadedListener,
        IActivityGpsNotifications,
        UpdateWorkOrderStatusTask.OnWorkOrderTaskListener {

    private static final String TAG = "NonAutoSteerPresenter";


    protected Handler mDurationHandler;
    protected boolean mDurationTimerStarted;
    protected boolean mIsRecording;
    protected boolean mRecordingStarted;
    protected SaveState mSaveStateTask;
    /**
     * Once posted, this runnable reposts itself every 1000 ms until onStopRecording removes it.
     * After 65 ticks, mSecondsRecording has grown by 65. It reads mAutoSteerResults, so it must
     * only be posted after the load has completed.
     */
    protected Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            mAutoSteerResults.mRecordingState.mSecondsRecording++;
            updateDurationText();
            mDurationHandler.postDelayed(this, 1000);
        }
    };
    protected File mPlaybackPathFile;
    protected GpsServiceTablet mGpsServiceTablet;
    protected ALGFileVerificationService mAlgService;
    /**
     * Allows at most one background replay write at a time. It is cleared just before an update
     * task is launched and set again at the end of that task's doInBackground.
     */
    protected boolean mReadyForNextReplayUpdate;
    private PathService mPathService;
    private ReplayService mReplayService;
    private WorkOrderService mWorkOrderService;
    private NonAutoSteerContract.View mNonAutoSteerView;
    private RetrieveWorkOrderTask mRetrieveWorkOrderTask;
    private WorkOrder mWorkOrder;
    private AutoSteerResults mAutoSteerResults;
    private MapHelper mMapHelper;
    protected long mWorkOrderId;
    protected long mSiteId;
    private Boundary mBoundary;
    protected boolean isSmartGuide;
    private Replay mReplay;
    private Site mSite;
    boolean isFinished;
    private TabletGpsPlaybackController mTabletGpsPlaybackController;
    private PathDetails mPathDetails;

    public NonAutoSteerPresenter(
            long mWorkOrderId,
            long mSiteId,
            boolean isSmartGuide,
            NonAutoSteerContract.View nonAutoSteerView,
            GpsServiceTablet gpsServiceTablet) {
        mWorkOrderService = WorkOrderServiceFactory.getInstance();
        // The work order is read synchronously here so that zoom and finish can use it before the
        // async load delivers a fresh copy in onWorkOrderLoaded.
        mWorkOrder = mWorkOrderService.getWorkOrder(mWorkOrderId);
        this.mWorkOrderId = mWorkOrderId;
        this.mSiteId = mSiteId;
        this.isSmartGuide = isSmartGuide;
        mReplayService = ReplayServiceFactory.getInstance();
        mNonAutoSteerView = nonAutoSteerView;
        mPathService = PathServiceFactory.getInstance();
        mGpsServiceTablet = gpsServiceTablet;
        // Starts true so the first GPS fix after loading can launch a replay write.
        mReadyForNextReplayUpdate = true;
        mDurationHandler = new Handler();
        mTabletGpsPlaybackController = new TabletGpsPlaybackController();
        // Registers this presenter with the view, which drives it from then on.
        nonAutoSteerView.setPresenter(this);
    }

    @Override
    public void retrieveAndLoadWorkOrder(RetrieveWorkOrderTask task) {
        mNonAutoSteerView.showToolbarProgressview(true);
        // If no load is needed, the supplied task is never executed and never gets a listener.
        if (loadWorkOrderRequired()) {
            mRetrieveWorkOrderTask = task;
            mRetrieveWorkOrderTask.setmOnWorkOrderLoadedListener(this);
            // The id becomes doInBackground's first argument. The result comes back on the main
            // thread through onWorkOrderLoaded or onLoadWorkOrderError.
            mRetrieveWorkOrderTask.execute(mWorkOrderId);
        }
    }

    @Override
    public void onStartRecording() {
        // Only asks the controller to start. The recording flag and the timer are set later, in
        // onVehicleRecordingStarted.
        mTabletGpsPlaybackController.startRecordingVehiclePosition();
    }

    @Override
    public void onStopRecording() {
        mIsRecording = false;
        mTabletGpsPlaybackController.stopRecordingVehiclePosition();
        // Removing the callbacks stops the self-rescheduling timer. Clearing mDurationTimerStarted
        // lets the next recording post it again, so the count continues from the saved seconds
        // instead of restarting.
        mDurationHandler.removeCallbacks(mDurationRunnable);
        mDurationTimerStarted = false;
        // Pushes one more replay update after stopping, unless a previous write is still running.
        updateReplayDetails();
        mNonAutoSteerView.setButtonStateStopped();
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Returns false only when a site is already loaded and a held task has not finished.
     * onWorkOrderLoaded clears the held task, so any later call returns true again.
     */
    protected boolean loadWorkOrderRequired() {
        return mSite == null || mRetrieveWorkOrderTask == null || AsyncTask.Status.FINISHED == mRetrieveWorkOrderTask.getStatus();
    }

    @Override
    public void onWorkOrderLoaded(
            WorkOrder workOrder,
            Site site,
            PathDetails pathDetails,
            Boundary boundary,
            Path path,
            Replay replay,
            AutoSteerResults autoSteerResults,
            MapHelper mapHelper) {
        mNonAutoSteerView.showToolbarProgressview(false);
        mMapHelper = mapHelper;
        mSite = site;
        mWorkOrder = workOrder;
        mPathDetails = pathDetails;
        mReplay = replay;
        mAutoSteerResults = autoSteerResults;
        // Replaces the max speed that came with the replay's results with zero at 0,0, so each
        // load starts max-speed tracking fresh.
        mAutoSteerResults.mMaxSpeed = new MaxSpeed(0.0, new LatLng(0.0, 0.0));
        mBoundary = boundary;
        if (mNonAutoSteerView.isActive()) {
            mNonAutoSteerView.setActionBarTitle(mSite.getName());
        }
        // Dropping the finished task makes loadWorkOrderRequired return true from now on.
        mRetrieveWorkOrderTask = null;
        if (isSmartGuide) {
            loadSmartGuide();
        } else {
            loadRecordedPath();
        }
        // Both refreshes run after the path branch, so they show the state restored from the
        // loaded replay.
        updateDurationText();
        updatePercentageCompleted();
    }

    protected void loadSmartGuide() {
        // A missing boundary only produces a toast, and only while the view is active. The path is
        // drawn either way.
        if (mBoundary != null) {
            mMapHelper.addBoundaryToMap(mBoundary);
        } else {
            if (mNonAutoSteerView.isActive()) {
                mNonAutoSteerView.showToast(R.string.boundary_not_found_msg);
            }
        }
        loadPath();
    }

    protected void loadRecordedPath() {
        // The path is drawn and tracking starts before the ALG file check. A failed check
        // therefore leaves tracking running, but mPlaybackPathFile stays unset and a new download
        // is requested.
        loadPath();
        mAlgService = new ALGFileVerificationService(mPathService);
        Path path = mWorkOrder.getPath();
        boolean verified = mAlgService.verifyALGFileWasDownloaded(path.getPathFile(), mWorkOrder.getPath().getFiledDownloadId());
        if (verified) {
            mPlaybackPathFile = new File(path.getPathFile());
            mAutoSteerResults.mPlaybackFile = mPlaybackPathFile.getAbsolutePath();
        } else {
            mNonAutoSteerView.showToast(R.string.text_path_planner_invalid_file);
            mPathService.retryPathALGFileDownload(path);
        }
    }

    @Override
    public void onWorkOrderPathLoaded(LatLng onLoadMapCenter) {
        // Clears the map and redraws the path, which also rewires the controller and restarts
        // vehicle tracking.
        mMapHelper.clearMap();
        loadPath();
    }

    @Override
    public void onLoadWorkOrderError(int errorMessageResId) {
        mNonAutoSteerView.showToolbarProgressview(false);
    }

    /**
     * Zooms and draws the path first. It then gives the controller its GPS service, this presenter
     * as notification sink and presenter, the shared recording state and the map helper, all
     * before enableUpdates. Finally it starts tracking immediately.
     */
    private void loadPath() {
        Path path = mWorkOrder.getPath();
        onZoomToWorkOrderView();
        mMapHelper.addPathToMap(path);
        mTabletGpsPlaybackController.setGpsServiceTablet(mGpsServiceTablet);
        mTabletGpsPlaybackController.setActivityGpsNotifications(this);
        mTabletGpsPlaybackController.setRecordingState(mAutoSteerResults.mRecordingState);
        mTabletGpsPlaybackController.setPresenter(this);
        mTabletGpsPlaybackController.setMapHelper(mMapHelper);
        mTabletGpsPlaybackController.enableUpdates();
        onStartTrackingVehicle(true);
    }


    @Override
    public void onZoomToWorkOrderView() {
        if (mWorkOrder != null) {
            Path path = mWorkOrder.getPath();
            // Smart-guide paths zoom to their boundary by id. Other paths zoom to the path
            // geometry itself.
            if (path.getPathTypeId() == PathService.PATH_TYPE_SMART) {
                mMapHelper.zoomToBoundary(path.getBoundaryId());
            } else {
                mMapHelper.zoomToPath(path);
            }
        }
    }

    @Override
    public void handleGPSPositionUpdate(
            LatLng currentLatLng,
            double heading,
            double speed) {
        // The position is stored only while recording, but every fix still refreshes the
        // percentage and may start a replay write.
        if (isRecording()) {
            mAutoSteerResults.currentPosition = currentLatLng;
        }
        updateReplayDetails();
    }

    @Override
    public void handleGPSStatusUpdate(long status) {
    }

    @Override
    public void handleSpeedUpdate(double speed) {
    }

    /**
     * Does nothing until a replay is loaded. The path distance is read on the calling thread.
     * While an earlier write is still running, a new call only refreshes the percentage and its
     * state is not written.
     */
    public void updateReplayDetails() {
        if (mReplay != null) {
            final double finalPathDistance = getPathDistanceInMeters();
            updatePercentageCompleted();
            if (mReadyForNextReplayUpdate) {
                mReadyForNextReplayUpdate = false;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        mReplayService.updateReplayDetails(mReplay, mWorkOrder, mAutoSteerResults, finalPathDistance, false);
                        mReadyForNextReplayUpdate = true;
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * The cast follows the isSmartGuide flag passed to the constructor, so mPathDetails must be
     * the matching details type.
     */
    protected double getPathDistanceInMeters() {
        if (isSmartGuide) {
            return ((SmartGuideDetails) mPathDetails).pathDistanceInMeters;
        } else {
            return ((RecordedPathDetails) mPathDetails).pathDistanceInMeters;
        }
    }

    private void updateDurationText() {
        if (mNonAutoSteerView.isActive()) {
            String duration = DurationFormatter.formatDuration(mAutoSteerResults.mRecordingState.mSecondsRecording);
            mNonAutoSteerView.setDurationText(duration);
        }
    }

    public void updatePercentageCompleted() {
        if (mNonAutoSteerView.isActive()) {
            // Shows the percentage stored on the replay, as last written by the replay service.
            mNonAutoSteerView.setPercentageCompleted(mReplay.getPercentComplete());
        }
    }

    @Override
    public void saveCurrentReplayState(boolean recordingStopped) {
        // Stopping first cancels the timer and pushes a final replay update before the save
        // begins.
        onStopRecording();
        // mSaveStateTask is cleared in SaveState's onPostExecute and onCancelled, so a call made
        // while a save is still pending is dropped.
        if ((mSaveStateTask == null || mSaveStateTask.isCancelled()) && mAutoSteerResults != null) {
            mSaveStateTask = new SaveState();
            mSaveStateTask.execute(recordingStopped);
        }
    }

    @Override
    public void finishWorkOrder() {
        if (mAutoSteerResults != null) {
            // Marking the order finished stops SaveState from saving it again as in-progress.
            isFinished = true;
            // If recording never started, the current log time becomes the start time, so a
            // finished order always carries one.
            if (mAutoSteerResults.mPlaybackStartedTime == null) {
                mAutoSteerResults.mPlaybackStartedTime = Logger.getLogTimestamp();
            }
        }
        updateWorkOrderStatusToServer();
    }

    @Override
    public void startLocationUpdates() {
        mTabletGpsPlaybackController.startLocationUpdates();
    }

    @Override
    public void onVehicleRecordingStarted() {
        mNonAutoSteerView.setButtonStateRecording();
        mIsRecording = true;
        // The timer is posted only once per recording run. mRecordingStarted tells SaveState there
        // is something to persist.
        if (!mDurationTimerStarted) {
            mDurationHandler.postDelayed(mDurationRunnable, 1000);
            mDurationTimerStarted = true;
        }
        mRecordingStarted = true;
        // The start time is set only on the first recording, so resuming keeps the original value.
        if (mAutoSteerResults != null && mAutoSteerResults.mPlaybackStartedTime == null) {
            mAutoSteerResults.mPlaybackStartedTime = Logger.getLogTimestamp();
        }
    }

    @Override
    public void onStartTrackingVehicle(boolean startTrackingImmediately) {
        mTabletGpsPlaybackController.resetVehicleMarker();
        if (startTrackingImmediately) {
            mTabletGpsPlaybackController.startTrackingVehicle();
        }
        mTabletGpsPlaybackController.checkAndStartLocationTracking();
    }

    @Override
    public void setBluetoothGpsService(BluetoothService bluetoothService) {
        mTabletGpsPlaybackController.setBluetoothGpsService(bluetoothService);
    }

    @Override
    public void onBluetoothGpsEvent(@NonNull NmeaParser.GPSPosition position) {
        // Converts an NMEA fix into a GpsEvent. The implement position copies the vehicle
        // position, and gnssStatus is always set to 7 whatever the fix says.
        Gps gps = new Gps();
        gps.vehicleLatitiudeDegrees = position.lat;
        gps.vehicleLongitudeDegrees = position.lon;
        gps.vehicleAltitudeMeters = position.altitude;
        gps.vehicleHeadingDegrees = position.dir;
        gps.vehicleSpeedMetersPerSecond = position.velocity;

        gps.implementLatitiudeDegrees = position.lat;
        gps.implementLongitudeDegrees = position.lon;
        gps.implementAltitudeMeters = position.altitude;

        gps.satelliteCount = position.satelliteCount;
        gps.gnssStatus = 7;

        GpsEvent event = new GpsEvent(gps);
        mTabletGpsPlaybackController.onEvent(event);
    }

    @Override
    public void onAccessTabletLocationGranted() {

    }

    private void updateWorkOrderStatusToServer() {
        // With a cloud id, the status task runs and closes the screen on success. Without one, the
        // user sees a toast and the whole work order is queued for upload, and the screen stays
        // open.
        if (mWorkOrder.getCloudId() != null) {
            executeCreateWorkOrderStatusTask();
        } else {
            mNonAutoSteerView.showToast(R.string.unable_to_update_work_order);
            new UploadWorkOrderTask(mWorkOrder, null).execute();
        }
    }

    protected void executeCreateWorkOrderStatusTask() {
        // Falls back to looking up the order's replay when none was loaded.
        Replay replay = mReplay;
        if (replay == null) {
            replay = ReplayServiceFactory.getInstance().getWorkOrderReplay(mWorkOrder);
        }
        UpdateWorkOrderStatusTask updateWorkOrderStatusTask = new UpdateWorkOrderStatusTask(replay, mWorkOrder, 3, this);
        // Hands the task the final results and path distance before it runs.
        updateWorkOrderStatusTask.updateLastReplayToDb(mAutoSteerResults, getPathDistanceInMeters());
        updateWorkOrderStatusTask.execute();
    }

    @Override
    public void onWorkOrderTaskStarted() {
        mNonAutoSteerView.showProgressDialog(R.string.finishing_work_order_dialog_message);
    }

    @Override
    public void onWorkOrderTaskSuccess() {
        mNonAutoSteerView.dismissProgressDialog();
        // Success closes the screen. Error keeps it open with a toast.
        mNonAutoSteerView.finishActivity();
    }

    @Override
    public void onWorkOrderTaskError() {
        mNonAutoSteerView.dismissProgressDialog();
        mNonAutoSteerView.showToast(R.string.unable_to_update_work_order);
    }

    /**
     * Runs on a background thread and saves only if recording has started since the last save. The
     * work order is saved as in-progress unless it is finished, and the replay is saved in either
     * case. Resetting mRecordingStarted makes a repeated save with no new recording do nothing.
     */
    private final class SaveState extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... recordingStopped) {
            if (mRecordingStarted) {
                if (!isFinished) {
                    mWorkOrderService.saveInProgressWorkOrder(mWorkOrder);
                }
                mReplayService.saveInProgressReplay(mReplay, mAutoSteerResults, getPathDistanceInMeters(), mWorkOrder);
                mRecordingStarted = false;
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the reference on both cancel and completion lets saveCurrentReplayState
            // start the next save.
            mSaveStateTask = null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mSaveStateTask = null;
            super.onPostExecute(aVoid);
        }
    }
}
