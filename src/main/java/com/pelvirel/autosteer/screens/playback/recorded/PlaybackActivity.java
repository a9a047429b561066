/*
 * Plays back a recorded work-order path. Once the work order loads, the path file is checked, and
 * a PathPlaybackController is built from a PlaybackService and a ClosestPathService. GPS fixes
 * then feed that controller: before play they look up the closest path point, and during play they
 * update replay progress. Remaining path-point counts drive the buzzer and stop steering at the
 * end. The controller stays null until a verified path file exists, so every use checks for null,
 * and onPause saves progress in the background and then disposes of the controller and services.
 */
package com.pelvirel.autosteer.screens.playback.recorded;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.pelvirel.R;
import com.pelvirel.autosteer.controllers.PathPlaybackController;
import com.pelvirel.autosteer.interfaces.IActivityClosestPath;
import com.pelvirel.autosteer.models.WorkOrderDetail;
import com.pelvirel.autosteer.screens.playback.BasePlaybackActivity;
import com.pelvirel.autosteer.screens.playback.info.PlaybackNotesFragment;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.greendao.Path;
import com.pelvirel.path.models.RecordedPathDetails;
import com.pelvirel.path.services.ClosestPathService;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.ALGFileVerificationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import java.io.File;

/**
 * Plays back a recorded path with autosteer: the vehicle is steered along the recorded path from
 * the point of it closest to where the vehicle is when play is pressed.
 */
public class PlaybackActivity extends BasePlaybackActivity implements IActivityClosestPath {

    /**
     * Null until loadPlaybackPath verifies the path file, and also when the work order has no
     * path.
     */
    public PathPlaybackController mPathPlaybackController;
    /**
     * Cast from the work order's path details; while it is null, getPathDistanceInMeters reports
     * 0.
     */
    protected RecordedPathDetails mRecordedPathDetails;
    protected File mPlaybackPathFile;
    /**
     * The polyline currently drawn for the closest segment, kept so the next update can remove it
     * before drawing a new one.
     */
    private Polyline mClosestPathSegment;

    /**
     * Builds the launch intent; both ids travel as long extras under the base class keys.
     */
    public static Intent intent(Activity activity, long workOrderId, long siteId) {
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtra(WORK_ORDER_ID, workOrderId);
        intent.putExtra(SITE_ID, siteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so only logging from this point on uses this class's name.
        TAG = PlaybackActivity.class.getSimpleName();
        steeringToggle.setVisibility(View.VISIBLE);
        // The closest point is looked up again only after the vehicle has moved 10 m.
        gpsPlaybackController.enableLookUpByDistanceChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves only after onWorkOrderLoaded has restored state and playback has started, and not
        // when the state is already marked saved, so an unloaded work order is never saved.
        if (mStateRestored && !mStateSaved && hasStarted()) {
            new SaveState().execute();
        }
        // The controller is disposed before the shared services, and only if one was built.
        if (mPathPlaybackController != null) {
            mPathPlaybackController.dispose();
        }
        disposeOfServices();
    }

    @Override
    public void onWorkOrderLoaded(WorkOrderDetail workOrderDetail) {
        // Marked restored first, so a later onPause is allowed to save progress.
        mStateRestored = true;
        mRecordedPathDetails = (RecordedPathDetails) workOrderDetail.getPathDetails();
        // Drops the reference to any earlier segment, so closestPathUpdate starts fresh for this
        // work order.
        mClosestPathSegment = null;
        Path path = mWorkOrder.getPath();
        // Without a path, no controller is built, but the vehicle is still tracked and the results
        // are still drawn.
        if (path != null) {
            mMapHelper.addPathToMap(workOrderDetail.getPoints(), true);
            mMapHelper.zoomToPath(path);
            loadPlaybackPath(path);
        }
        mMapHelper.addAutoSteerResultsToMap(mAutoSteerResults);
        loadWorkProgressViews();

        // The GPS controller is fully configured before updates are enabled and tracking starts,
        // so the first fix already has its listener and map.
        gpsPlaybackController.setRecordingState(mAutoSteerResults.mRecordingState);
        gpsPlaybackController.setActivityGpsNotifications(this);
        gpsPlaybackController.setMapHelper(mMapHelper);
        gpsPlaybackController.debugGPSListener(this);
        gpsPlaybackController.enableUpdates();
        gpsPlaybackController.startTrackingVehicle();
    }

    /**
     * The path's file must have been downloaded whole before the vehicle can follow it; otherwise
     * the download is tried again and play stays off.
     */
    protected void loadPlaybackPath(Path path) {
        PathService pathService = PathServiceFactory.getInstance();
        ALGFileVerificationService algService = new ALGFileVerificationService(pathService);
        if (algService.verifyALGFileWasDownloaded(path.getPathFile(), path.getFiledDownloadId())) {
            mPlaybackPathFile = new File(path.getPathFile());
            // Storing the absolute path in the results lets it be saved with the replay.
            mAutoSteerResults.mPlaybackFile = mPlaybackPathFile.getAbsolutePath();
            mPathPlaybackController = new PathPlaybackController(this, this,
                    new PlaybackService(null, mCommunicator, VehicleConfigurationServiceFactory.getInstance(), eventBus, this),
                    new ClosestPathService(mCommunicator, mPlaybackPathFile, null));
            // Exposed as the base class controller, so the shared playback UI drives this path
            // controller.
            mController = mPathPlaybackController;
            mPathLoaded = true;
        } else {
            Toast.makeText(this, R.string.text_path_planner_invalid_file, Toast.LENGTH_LONG).show();
            // mPathLoaded is left unchanged, and the controller stays null until a later load
            // succeeds.
            pathService.retryPathALGFileDownload(path);
        }
    }

    @Override
    public void closestPathUpdate(final java.util.List<LatLng> closestPathPoints) {
        // Polyline changes are posted to the UI thread, because map objects must be touched there
        // and this callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mClosestPathSegment != null) {
                    mClosestPathSegment.remove();
                }
                mClosestPathSegment = mMapHelper.getClosestPathSegment(closestPathPoints);
            }
        });
    }

    @Override
    public void handleGPSPositionUpdate(final LatLng latLng, final double heading, double speed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is recorded even when no controller exists yet.
                mAutoSteerResults.currentPosition = latLng;
                if (mPathPlaybackController == null) {
                    return;
                }
                // Before steering the closest point of the path is looked up; while steering the
                // progress along it is updated.
                if (!mPathPlaybackController.isPlaying()) {
                    mPathPlaybackController.findClosestPath(latLng);
                    updateAverageSpeed();
                } else {
                    updateReplayDetails(getPathDistanceInMeters());
                }
            }
        });
    }

    @Override
    public void handlePathPointCount(int pathPoints) {
        // The buzzer is silenced on every count while nothing is playing.
        if (!isPlaying()) mBuzzerService.stopBuzzer();
        // Path points count only once the controller reports the whole path sent: one point or
        // none ends steering with a short buzz; near the end a continuous buzz plays.
        if (mPathPlaybackController != null && mPathPlaybackController.isPlaybackComplete()) {
            Log.d(TAG, "Remaining Path Points: " + pathPoints);
            // For example, a count of 1 or 0 stops playback, while 5 reaches the nearEndOfPath
            // check.
            if (pathPoints <= 1) {
                mBuzzerService.stopBuzzer();
                // The stop sequence runs on the UI thread: keep-alive off, steering status updates
                // off, controller stopped, then a quick buzz.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopVehicleKeepAliveEvent();
                        mSteeringStatusService.disableUpdates();
                        mPathPlaybackController.stopPlayback();
                        mBuzzerService.startQuickBuzzer();
                    }
                });
            } else if (nearEndOfPath(pathPoints)) {
                mBuzzerService.startBuzzer();
            }
        }
    }

    @Override
    public boolean hasStarted() {
        // False while no controller exists, which also blocks onPause from saving.
        return mPathPlaybackController != null && mPathPlaybackController.hasStarted();
    }

    @Override
    public boolean isPlaying() {
        return mPathPlaybackController != null && mPathPlaybackController.isPlaying();
    }

    @Override
    public void startControllerPlayback() {
        if (mPathPlaybackController != null) {
            // Playback begins from the path point closest to the vehicle rather than from the
            // path's start.
            mPathPlaybackController.startPlaybackByClosestPoint();
        }
    }

    @Override
    public void stopControllerPlayback() {
        // The buzzer stops even when there is no controller to stop.
        mBuzzerService.stopBuzzer();
        if (mPathPlaybackController != null) {
            mPathPlaybackController.stopPlayback();
        }
    }

    @Override
    public double getPathDistanceInMeters() {
        // Null details or a null distance both give 0; otherwise the recorded distance is unboxed.
        return mRecordedPathDetails == null || mRecordedPathDetails.pathDistanceInMeters == null
                ? 0 : mRecordedPathDetails.pathDistanceInMeters;
    }

    @Override
    public FragmentManager getActivitySupportFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * A recorded path has no rows to plan and no implement settings, so only its notes are shown.
     */
    @Override
    protected void setUpBottomNavigationMenu() {
        // The menu items are removed before super sets up the menu, so the base setup never sees
        // them.
        mBottomNavigationMenuPlayback.getMenu().removeItem(R.id.action_path_info);
        mBottomNavigationMenuPlayback.getMenu().removeItem(R.id.action_settings);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bottomNavContentFrame, new PlaybackNotesFragment())
                .commit();
        super.setUpBottomNavigationMenu();
    }

    /**
     * Runs the save off the UI thread, because it is started from onPause.
     */
    private final class SaveState extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The work order is saved before the replay, and the replay save receives that same
            // work order along with the path distance.
            mWorkOrderService.saveInProgressWorkOrder(mWorkOrder);
            mReplayService.saveInProgressReplay(mReplay, mAutoSteerResults, getPathDistanceInMeters(), mWorkOrder);
            return null;
        }
    }
}
