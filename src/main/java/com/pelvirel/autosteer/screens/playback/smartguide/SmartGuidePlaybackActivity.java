/*
 * Plays back a planned guidance path over a field boundary. The work order's guidance details are
 * loaded, the controller plans rows against the boundary with an overlap and a vehicle
 * configuration, and pathLoaded converts the planned rows in the background before onMapUpdated
 * draws them as polylines. GPS updates then drive a search for the closest row, which is
 * highlighted. Overlap or implement adjustments re-plan through restartPathPlanner, and two flags
 * plus a shared-preferences "ready to plan" flag carry each adjustment across the re-plan, across
 * onStop/onStart, and into the AdjustPlannerEvent posted afterwards. Only one row set, AB or
 * cleanup, is on the map at a time, and mWantCleanupRows decides which set the closest-row search
 * and the highlight use.
 */
package com.pelvirel.autosteer.screens.playback.smartguide;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.controllers.SmartGuidePlaybackController;
import com.pelvirel.autosteer.eventbus.models.AdjustPlannerEvent;
import com.pelvirel.autosteer.interfaces.OnPathPlanAdjustedListener;
import com.pelvirel.autosteer.models.WorkOrderDetail;
import com.pelvirel.autosteer.screens.playback.BasePlaybackActivity;
import com.pelvirel.autosteer.screens.playback.info.PlaybackInfoParentFragment;
import com.pelvirel.autosteer.screens.playback.info.PlaybackNotesFragment;
import com.pelvirel.autosteer.screens.playback.info.PlaybackPathInfoFragment;
import com.pelvirel.autosteer.screens.playback.info.PlaybackSettingsFragment;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.autosteer.tasks.UpdateMapWithSmartGuideTask;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.listeners.ISmartGuideListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.ClosestRowService;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.path.services.PathPlannerServiceFactory;
import com.pelvirel.path.services.RecordService;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.widgets.CustomSnackbar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("rawtypes")
public class SmartGuidePlaybackActivity extends BasePlaybackActivity implements ISmartGuideListener, OnPathPlanAdjustedListener {
    /**
     * True while cleanup rows are shown instead of AB rows. It selects the set that findClosestRow
     * searches and the map that onClosestRowChanged reads from.
     */
    protected boolean mWantCleanupRows;

    /**
     * Row options keyed by row name. They are kept so that a row set can be drawn again after
     * toggling, because a removed polyline is gone from the map.
     */
    protected Map<String, PolylineOptions> mABRowOptions;
    protected Map<String, PolylineOptions> mCleanupRowOptions;

    /**
     * Polylines currently on the map, keyed by the same row names as the options. A map is null
     * while its set is not drawn, and the GPS and closest-row handlers check for that.
     */
    protected Map<String, Polyline> mABRows;
    protected Map<String, Polyline> mCleanupRows;

    /**
     * Row currently highlighted. It is set back to MapHelper.PATH_COLOR before another row takes
     * the highlight.
     */
    private Polyline mClosestRow;
    protected MapBoundary mMapBoundary;

    /**
     * Built anew in every onStart and disposed in onStop through cleanupResources.
     */
    public SmartGuidePlaybackController mSmartGuidePlaybackController;
    public SmartGuideDetails mSmartGuideDetails;
    protected List<Polygon> mObstaclePolygons;
    private boolean mEnableObstacles;
    private boolean mIsObstacleEnabled;
    /**
     * Overlap passed to every plan. It starts from getOverlapInMeters and is replaced by
     * updateUserAdjustedOverlap.
     */
    public double mOverlapInMeters;
    /**
     * Set true in onMapUpdated when the plan has cleanup rows. Only then do starting and stopping
     * playback change the toggle buttons.
     */
    protected boolean mHasCleanupRows;

    public BoundaryService mBoundaryService;
    public VehicleConfigurationService mVehicleConfigurationService;
    public PathPlannerService mPathPlannerService;
    protected File mRecordedPathFile;
    public Boundary mBoundary;
    public File mBoundaryFle;
    protected double mCurrentVehicleHeading;
    /**
     * Set while a custom implement size is being applied. It blocks closest-row highlighting and
     * makes the next postPlannerAdjustEvent address PlaybackSettingsFragment.
     */
    boolean isImplementAdjustStarted;
    /**
     * Set while an overlap change is re-planning, so the next onMapUpdated posts its event for
     * PlaybackPathInfoFragment.
     */
    boolean isOverlapAdjustStarted;
    public PlaybackInfoParentFragment mPlaybackInfoFragment;

    /**
     * Every item replaces the fragment in the bottom content frame. Settings goes through
     * loadImplementSettingInfo so that its SHOW_ERROR argument is filled. The handler always
     * checks the item and returns true so the selection shows.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_notes:
                    mPlaybackInfoFragment = new PlaybackNotesFragment();
                    loadPlaybackInfoFragment(mPlaybackInfoFragment);
                    break;

                case R.id.action_path_info:
                    mPlaybackInfoFragment = new PlaybackPathInfoFragment();
                    loadPlaybackInfoFragment(mPlaybackInfoFragment);
                    break;

                case R.id.action_settings:
                    loadImplementSettingInfo();
                    break;
            }
            item.setChecked(true);
            return true;
        }
    };

    @SuppressWarnings("WeakerAccess")
    public SmartGuidePlaybackActivity() {
    }

    /**
     * The work order and site ids travel as long extras under the keys "WorkOrderId" and "SiteId".
     */
    public static Intent intent(Activity activity, long workOrderId, long siteId) {
        Intent intent = new Intent(activity, SmartGuidePlaybackActivity.class);
        intent.putExtra("WorkOrderId", workOrderId);
        intent.putExtra("SiteId", siteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is assigned only after super.onCreate returns, so anything the base class logs
        // during its own onCreate still sees the earlier TAG.
        TAG = SmartGuidePlaybackActivity.class.getSimpleName();
        steeringToggle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This must run before the controller is built, because mRecordedPathFile is a constructor
        // argument.
        setRecordingPathFile();
        mBoundaryService = BoundaryServiceFactory.getInstance();
        mVehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
        mPathPlannerService = PathPlannerServiceFactory.getInstance();
        mSmartGuidePlaybackController = new SmartGuidePlaybackController(this, this, mRecordedPathFile
                , new ClosestRowService(mCommunicator, null), mPathPlannerService
                , new PlaybackService(null, mCommunicator, mVehicleConfigurationService, ApplicationBus.getEventBus(), this), new RecordService(null, mCommunicator));
        // Points the base class's mController field at the same controller instance.
        mController = mSmartGuidePlaybackController;
        // This needs mPathPlannerService and mVehicleConfigurationService, so it comes after both
        // are assigned.
        setPlannerVehicleConfig();
    }

    protected void setRecordingPathFile() {
        mRecordedPathFile = FileHelper.getPathRecordingFile(mSiteId);
    }

    /**
     * Chooses the planner configuration. With no custom dimensions the active vehicle
     * configuration is used. With custom dimensions and the ready flag set, index 0 is used as the
     * implement width and index 1 as the tire width, both cast to double, the adjustment is marked
     * started and the flag is cleared. With dimensions but no ready flag, the active configuration
     * is used. For example, dimensions [3.0, 0.5] with the flag set plan with a 3.0 width and a
     * 0.5 tire width.
     */
    protected void setPlannerVehicleConfig() {
        Object[] customImplementDimens = SharedPreferencesUtility.getCustomUserImplementDimensions();
        if (customImplementDimens == null) {
            mPathPlannerService.setSelectedPlannerVehicleConfig(mVehicleConfigurationService.getActiveVehicleConfiguration());
        } else if (SharedPreferencesUtility.getCustomImplementReadyToPlan()) {
            double implementWidth = (double) customImplementDimens[0];
            double tireWidth = (double) customImplementDimens[1];
            mPathPlannerService.setCustomPlannerVehicleConfig(implementWidth, tireWidth
                    , mVehicleConfigurationService.getActiveVehicleConfiguration());
            isImplementAdjustStarted = true;
            SharedPreferencesUtility.setCustomImplementReadyToPlan(false);
        } else {
            mPathPlannerService.setSelectedPlannerVehicleConfig(mVehicleConfigurationService.getActiveVehicleConfiguration());
            // The access check comes first because setUpBottomNavigationMenu removes the settings
            // item for users without access. findViewById would then have nothing to click.
            if (isUserAccessGranted()) mBottomNavigationMenuPlayback.findViewById(R.id.action_settings).performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the obstacle choice so that setSmartGuideDetails can OR it back in when the work
        // order loads again.
        if (mSmartGuideDetails != null) {
            mEnableObstacles = mSmartGuideDetails.includeObstacles;
        }
        saveCurrentWorkOrderState();
    }

    protected void saveCurrentWorkOrderState() {
        // Saves only after onWorkOrderLoaded has restored state and only if it was not already
        // saved. A pause before loading therefore writes nothing.
        if (mStateRestored && !mStateSaved) {
            new SaveState().execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanupResources();
        // Sets the ready flag again so the next onStart's setPlannerVehicleConfig reapplies the
        // custom dimensions, because the controller and services are rebuilt there.
        if (isImplementAdjustStarted) {
            SharedPreferencesUtility.setCustomImplementReadyToPlan(true);
        }
    }

    /**
     * Disposes what onStart created. Both checks allow stopping before onStart has built anything.
     */
    void cleanupResources() {
        if (mVehicleConfigurationService != null)
            mVehicleConfigurationService.dispose();
        if (mSmartGuidePlaybackController != null)
            mSmartGuidePlaybackController.dispose();

        disposeOfServices();
    }

    @Override
    public void onWorkOrderLoaded(WorkOrderDetail workOrderDetail) {
        // Details are set before getOverlapInMeters because it reads them. mBoundary is set before
        // loadPath because planning does nothing without a boundary. A missing boundary is
        // reported except for SMART_APPLY work orders.
        mStateRestored = true;
        setSmartGuideDetails((SmartGuideDetails) workOrderDetail.getPathDetails());
        loadWorkProgressViews();
        if (mWorkOrder.getBoundary() != null) {
            mBoundary = mWorkOrder.getBoundary();
            mMapBoundary = mMapHelper.addBoundaryToMap(mBoundary);
            mMapHelper.zoomToBoundary(mBoundary, false, 200);
        } else if (mWorkOrder.getProductId() != ProductType.SMART_APPLY.getNumericValue()) {
            Toast.makeText(this, R.string.boundary_not_found_msg, Toast.LENGTH_LONG).show();
        }
        // For example, details with 0.3 and no adjusted overlap give 0.3. An adjusted overlap of
        // 0.5 gives 0.5. An adjusted overlap of 0 counts as none.
        mOverlapInMeters = getOverlapInMeters();
        loadPath(mOverlapInMeters);
        if (mPlaybackInfoFragment != null) mPlaybackInfoFragment.onWorkOrderLoaded(mWorkOrder);
        mMapHelper.addAutoSteerResultsToMap(mAutoSteerResults);
    }

    /**
     * Null details leave the previous ones in place. Obstacles stay included if either the stored
     * details or the last pause had them on. SMART_APPLY work orders get zero cleanup passes.
     */
    private void setSmartGuideDetails(SmartGuideDetails smartGuideDetails) {
        if (smartGuideDetails != null) {
            mSmartGuideDetails = smartGuideDetails;
            mSmartGuideDetails.includeObstacles = mSmartGuideDetails.includeObstacles || mEnableObstacles;
            if (mWorkOrder != null && mWorkOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
                mSmartGuideDetails.numberCleanupPasses = 0;
            }
        }
    }

    /**
     * Plans the rows, then configures the GPS controller with the recording state, the listeners
     * and the map helper. All of this happens before updates are enabled and tracking starts.
     */
    public void loadPath(double overlapInMeters) {
        loadSmartGuideAndObstacles(overlapInMeters, null);
        gpsPlaybackController.setRecordingState(mAutoSteerResults.mRecordingState);
        gpsPlaybackController.setActivityGpsNotifications(this);
        gpsPlaybackController.setMapHelper(mMapHelper);
        gpsPlaybackController.debugGPSListener(this);
        gpsPlaybackController.enableUpdates();
        gpsPlaybackController.startTrackingVehicle();
    }

    protected void loadSmartGuideAndObstacles(double overlapInMeters, SprayingConfiguration sprayingConfiguration) {
        // Does nothing unless a boundary, a work order and its path all exist. In that case no
        // failure snackbar is shown and no adjust event is posted.
        if (mBoundary != null && mWorkOrder != null && mWorkOrder.getPath() != null) {
            boolean pathLoaded;
            // A spraying configuration, when given, takes precedence over any vehicle
            // configuration.
            if (sprayingConfiguration != null)
                pathLoaded = mSmartGuidePlaybackController.loadSmartGuide(mBoundary, mSmartGuideDetails, sprayingConfiguration, overlapInMeters);
            else {
                OrganizationVehicleConfiguration organizationVehicleConfiguration = getOrganizationVehicleConfig();
                if (organizationVehicleConfiguration == null) {
                    // Falls back to the configuration stored with the work order's path when no
                    // active vehicle configuration is returned.
                    organizationVehicleConfiguration = mWorkOrder.getPath().getOrganizationVehicleConfiguration();
                }
                pathLoaded = mSmartGuidePlaybackController.loadSmartGuide(mBoundary, mSmartGuideDetails, organizationVehicleConfiguration, overlapInMeters);
            }

            // Obstacles are drawn only for a plan that succeeded and has them enabled. A failed
            // plan shows the "not safe" snackbar and reports failure.
            if (pathLoaded) {
                if (mSmartGuideDetails.includeObstacles)
                    mObstaclePolygons = mMapHelper.addObstaclesToMap(mBoundary);
            } else boundaryNotBigEnoughForImplement();
        }
    }

    public OrganizationVehicleConfiguration getOrganizationVehicleConfig() {
        // Reads the active configuration through the factory instance, not through the
        // mVehicleConfigurationService field.
        return VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration();
    }

    @Override
    public void onPathPlanAdjusted(double newOverlap) {
        // Acts only when a replay exists. The contains check appends the "overlap adjusted" note
        // once, however often the overlap changes. For example, null notes become a newline
        // followed by that string.
        if (mReplay != null) {
            String notes = mReplay.getNotes();
            if (notes == null) notes = "";
            if (!notes.contains(getString(R.string.overlap_adjusted)))
                notes += "\n" + getString(R.string.overlap_adjusted);
            mReplay.setNotes(notes);

            updateReplayNotesToServer();
            updateUserAdjustedOverlap(newOverlap);
        }
    }

    /**
     * restartPathPlanner replaces mWorkOrder with a copy fetched by id. mOverlapInMeters keeps the
     * new value, and that is what the re-plan uses. The flag makes the next onMapUpdated address
     * PlaybackPathInfoFragment.
     */
    public void updateUserAdjustedOverlap(double overlapAmount) {
        isOverlapAdjustStarted = true;
        mOverlapInMeters = overlapAmount;
        mWorkOrder.setAdjustedOverlap(overlapAmount);
        saveInProgressWorkOrder();
        restartPathPlanner();
    }

    @Override
    public void onPathPlannerImplementAdjusted() {
        isImplementAdjustStarted = true;
        // Setting the ready flag first makes setPlannerVehicleConfig take its custom branch, which
        // clears the flag again. With no stored dimensions it falls back to the active
        // configuration.
        SharedPreferencesUtility.setCustomImplementReadyToPlan(true);
        setPlannerVehicleConfig();

        // Notes and the re-plan happen only while a replay exists. Without one, the new planner
        // configuration is set but the rows are not planned again.
        if (mReplay != null) {
            updateNotesWithImplementAdjustments();
            saveInProgressWorkOrder();
            restartPathPlanner();
        }
    }

    protected void boundaryNotBigEnoughForImplement() {
        // Anchored to the bottom navigation view. postPlannerAdjustEvent(false) reports the
        // failure to the settings fragment when an implement adjustment was pending.
        Snackbar invalidPathSnackbar = Snackbar.make(mBottomNavigationMenuPlayback, getString(R.string.path) + " " + getString(R.string.not_safe)
                , Snackbar.LENGTH_SHORT);
        CustomSnackbar.addStyle(this, invalidPathSnackbar).show();
        postPlannerAdjustEvent(false);
    }

    /**
     * No stored dimensions add the reset note. Otherwise width and tire width are formatted in as
     * strings, so 3.0 and 0.5 become "3.0" and "0.5".
     */
    private void updateNotesWithImplementAdjustments() {
        String notes = mReplay.getNotes();
        if (notes == null) notes = "";
        Object[] newDimensions = SharedPreferencesUtility.getCustomUserImplementDimensions();
        if (newDimensions == null) {
            notes += "\n" + getString(R.string.implement_reset_to_configuration_notes);
        } else {
            notes += "\n" + String.format(getString(R.string.implement_adjusted_notes)
                    , "" + newDimensions[0], "" + newDimensions[1]);
        }
        mReplay.setNotes(notes);
        updateReplayNotesToServer();
    }

    public void restartPathPlanner() {
        // Removes both row sets and the obstacles before planning again. onMapUpdated and
        // addAbRowsToMap replace the polyline maps, so otherwise the old lines would remain with
        // no reference left. The row choice returns to AB rows.
        mWorkOrder = getWorkOrderFromId(mWorkOrderId);
        removeAbRowsFromMap();
        removeCleanupRowsFromMap();
        mWantCleanupRows = false;
        removeObstaclesFromMap();
        loadSmartGuideAndObstacles(mOverlapInMeters, null);
    }

    /**
     * Any exception, such as a null mWorkOrder, yields 0. A zero or null adjusted overlap falls
     * back to the overlap in the details, which is 0 when there are no details.
     */
    private double getOverlapInMeters() {
        try {
            double overlap = mSmartGuideDetails == null ? 0 : mSmartGuideDetails.overlapInMeters;
            return mWorkOrder.getAdjustedOverlap() == null || mWorkOrder.getAdjustedOverlap() == 0 ? overlap : mWorkOrder.getAdjustedOverlap();
        } catch (Exception e) {
            return 0;
        }
    }

    protected WorkOrder getWorkOrderFromId(long workOrderId) {
        return WorkOrderServiceFactory.getInstance().getWorkOrder(workOrderId);
    }

    public void onMapUpdated(Map<String, PolylineOptions> abRows, Map<String, PolylineOptions> cleanupRows) {
        // Posts the adjust event before drawing, which also clears the adjustment flags that block
        // highlighting.
        postEventIfPlannerAdjusted();
        // AB rows are drawn below and the cleanup toggle offered, so the closest row is searched
        // among AB rows again, also after a resume that redraws the plan.
        mWantCleanupRows = false;
        mABRowOptions = abRows;
        mCleanupRowOptions = cleanupRows;

        // With cleanup rows, only the cleanup button shows, because AB rows are drawn. Without
        // them, both buttons are hidden.
        if (cleanupRows.size() > 0) {
            mHasCleanupRows = true;
            cleanupToggle.setVisibility(View.VISIBLE);
            rowsToggle.setVisibility(View.GONE);
        } else {
            rowsToggle.setVisibility(View.GONE);
            cleanupToggle.setVisibility(View.GONE);
        }
        addAbRowsToMap();
        mPathLoaded = true;
        setButtonPausedState();
        // Clears the controller's closest row so the next GPS update picks a row from the newly
        // drawn lines.
        resetClosestPathOrRow();
    }

    protected void postEventIfPlannerAdjusted() {
        // An overlap change addresses PlaybackPathInfoFragment and clears its flag. success is not
        // set on this branch. Every other case goes to postPlannerAdjustEvent(true).
        if (isOverlapAdjustStarted) {
            AdjustPlannerEvent adjustPlannerEvent = new AdjustPlannerEvent();
            isOverlapAdjustStarted = false;
            adjustPlannerEvent.className = PlaybackPathInfoFragment.class.getName();
            eventBus.post(adjustPlannerEvent);
        } else {
            postPlannerAdjustEvent(true);
        }
    }

    /**
     * Without a pending implement adjustment, the event carries an empty class name. With one, the
     * event reports the result to PlaybackSettingsFragment, clears the started flag and sets the
     * ready flag. The custom dimensions are then applied again by a later setPlannerVehicleConfig,
     * for example after onStop and onStart.
     */
    protected void postPlannerAdjustEvent(boolean isSuccess) {
        AdjustPlannerEvent adjustPlannerEvent = new AdjustPlannerEvent();
        adjustPlannerEvent.className = "";
        if (isImplementAdjustStarted) {
            SharedPreferencesUtility.setCustomImplementReadyToPlan(true);
            isImplementAdjustStarted = false;
            adjustPlannerEvent.success = isSuccess;
            adjustPlannerEvent.className = PlaybackSettingsFragment.class.getName();
        }
        eventBus.post(adjustPlannerEvent);
    }

    /**
     * Removes the polygons from the map but keeps the list. The next plan with obstacles replaces
     * it.
     */
    protected void removeObstaclesFromMap() {
        if (mObstaclePolygons != null) {
            for (Polygon polygon : mObstaclePolygons) {
                polygon.remove();
            }
        }
    }

    /**
     * Builds a new map of polylines from the stored options. Callers remove the previous set
     * first, or its lines stay on the map untracked.
     */
    protected void addAbRowsToMap() {
        mABRows = new HashMap<>();
        for (String key : mABRowOptions.keySet()) {
            mABRows.put(key, mMap.addPolyline(mABRowOptions.get(key)));
        }
    }

    protected void removeAbRowsFromMap() {
        if (mABRows == null) return;
        for (String key : mABRows.keySet()) {
            mABRows.get(key).remove();
            Log.e(TAG, "removing row " + key);
        }
        // Nulled so the GPS and closest-row handlers treat AB rows as not drawn.
        mABRows = null;
    }

    protected void removeCleanupRowsFromMap() {
        if (mCleanupRows == null) return;
        for (String key : mCleanupRows.keySet()) {
            mCleanupRows.get(key).remove();
            Log.e(TAG, "cleaning row " + key);
        }
        // Nulled so the GPS and closest-row handlers treat cleanup rows as not drawn.
        mCleanupRows = null;
    }

    protected void addCleanupRowsToMap() {
        mCleanupRows = new HashMap<>();
        for (String key : mCleanupRowOptions.keySet()) {
            mCleanupRows.put(key, mMap.addPolyline(mCleanupRowOptions.get(key)));
        }
    }

    @OnClick(R.id.button_rows)
    protected void showABRows() {
        mWantCleanupRows = false;
        removeCleanupRowsFromMap();
        rowsToggle.setVisibility(View.GONE);
        cleanupToggle.setVisibility(View.VISIBLE);
        addAbRowsToMap();
    }

    @OnClick(R.id.button_cleanup)
    protected void showCleanupRows() {
        mWantCleanupRows = true;
        removeAbRowsFromMap();
        cleanupToggle.setVisibility(View.GONE);
        rowsToggle.setVisibility(View.VISIBLE);
        addCleanupRowsToMap();
    }

    public void onMapUpdatedError(int code) {
        // code is a string resource id, resolved for the message body.
        displayConnectivityErrorMessage(getString(R.string.invalid_path), AppUtils.getStringFromResId(this, code));
    }

    public boolean isPlaying() {
        // Returns false before the first onStart has built the controller.
        if (mSmartGuidePlaybackController == null) return false;
        return mSmartGuidePlaybackController.isAutoSteering();
    }

    @Override
    public boolean hasStarted() {
        return mSmartGuidePlaybackController.hasStarted();
    }

    public void startControllerPlayback() {
        // Both toggles are hidden while steering so the displayed row set cannot change during a
        // run.
        if (mHasCleanupRows) {
            cleanupToggle.setVisibility(View.GONE);
            rowsToggle.setVisibility(View.GONE);
        }
        // Starts from the last position and heading stored by handleGPSPositionUpdate.
        mSmartGuidePlaybackController.startAutoSteer(mAutoSteerResults.currentPosition, mCurrentVehicleHeading);
    }

    public void stopControllerPlayback() {
        // Shows the button for the set that is not displayed, silences the buzzer, then stops
        // steering.
        displayCleanUpToggle();
        mBuzzerService.stopBuzzer();
        mSmartGuidePlaybackController.shutDownAutoSteer();
    }

    /**
     * Shows the button that switches to the other row set. Nothing changes when the plan has no
     * cleanup rows.
     */
    protected void displayCleanUpToggle() {
        if (mHasCleanupRows) {
            if (mWantCleanupRows) {
                rowsToggle.setVisibility(View.VISIBLE);
                cleanupToggle.setVisibility(View.GONE);
            } else {
                cleanupToggle.setVisibility(View.VISIBLE);
                rowsToggle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public FragmentManager getActivitySupportFragmentManager() {
        return getSupportFragmentManager();
    }

    public void handleGPSPositionUpdate(final LatLng latLng, final double heading, double speed) {
        // Moved to the UI thread, where the row maps and toggles are also changed. When not
        // steering, the closest row is searched in the displayed set, and only if some rows are
        // drawn. While steering, the replay is updated with the planned path distance.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAutoSteerResults.currentPosition = latLng;
                mCurrentVehicleHeading = heading;
                if (!mSmartGuidePlaybackController.isAutoSteering()) {
                    if ((mABRows != null && mABRows.size() > 0) || (mCleanupRows != null && mCleanupRows.size() > 0)) {
                        mSmartGuidePlaybackController.findClosestRow(mWantCleanupRows, latLng, heading);
                    }
                    updateAverageSpeed();
                } else
                    updateReplayDetails(mSmartGuideDetails.pathDistanceInMeters);
            }
        });
    }

    public void handlePathPointCount(int pathPoints) {
        // The buzzer is silenced whenever steering is off. End handling applies only once the
        // controller reports playback complete.
        if (!isPlaying()) mBuzzerService.stopBuzzer();
        if (mSmartGuidePlaybackController.isPlaybackComplete()) {
            Log.d(TAG, "Remaining Path Points: " + pathPoints);
            // One point or none left ends the run on the UI thread. For example, 1 remaining stops
            // the keep-alive and steering updates, shuts steering down, gives a quick buzz and
            // restores the toggle. More points start the buzzer only near the end of the path.
            if (pathPoints <= 1) {
                mBuzzerService.stopBuzzer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopVehicleKeepAliveEvent();
                        mSteeringStatusService.disableUpdates();
                        mSmartGuidePlaybackController.shutDownAutoSteer();
                        mBuzzerService.startQuickBuzzer();

                        displayCleanUpToggle();
                    }
                });
            } else if (nearEndOfPath(pathPoints)) {
                mBuzzerService.startBuzzer();
            }
        }
    }

    @Override
    public void onClosestRowChanged(String closestRowName) {
        Log.e(TAG, closestRowName);
        // Highlighting is skipped while an adjustment is re-planning, because the drawn rows are
        // about to be replaced.
        if (isOverlapAdjustStarted || isImplementAdjustStarted) return;
        if (mABRows == null && mCleanupRows == null) return;
        Polyline row;
        // Looks the name up in the displayed set. An unknown name leaves the current highlight
        // unchanged.
        if (mWantCleanupRows) {
            row = mCleanupRows.get(closestRowName);
        } else {
            row = mABRows.get(closestRowName);
        }

        if (row == null) return;

        // The previous row returns to the normal path color before the new row takes the highlight
        // color.
        if (mClosestRow != null) mClosestRow.setColor(MapHelper.PATH_COLOR);

        mClosestRow = row;
        mClosestRow.setColor(0x99FFFFFF);
    }

    /**
     * Created on first use and reused for every later plan.
     */
    private UpdateMapWithSmartGuideTask mUpdateMapAsyncTask;

    public void pathLoaded(Map<String, RowDetails> map) {
        // Skipped once the activity is finishing or destroyed. Rows are converted on a computation
        // thread, and the result is delivered on the main thread. The subscription is kept in
        // mCompositeSubscription.
        if (!isFinishing() && !isDestroyed()) {
            if (mUpdateMapAsyncTask == null) mUpdateMapAsyncTask = new UpdateMapWithSmartGuideTask(mMapHelper);
            mCompositeSubscription.add(mUpdateMapAsyncTask.populatePolygonOptions(map).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            makeToast(getString(R.string.text_plan_contains_no_rows));
                            Log.e(TAG, "Unable to load path rows -" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(Object objects) {
                            // Expects an Object[] with AB row options at index 0 and cleanup row
                            // options at index 1. Any other shape goes to onError, which shows the
                            // "no rows" toast.
                            if (objects instanceof Object[]) {
                                Object[] objectArray = (Object[]) objects;
                                if (objectArray.length >= 2)
                                    onMapUpdated((Map<String, PolylineOptions>) objectArray[0], (Map<String, PolylineOptions>) objectArray[1]);
                                else onError(new Throwable());
                            } else onError(new Throwable());
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    @Override
    public void onPathLoadedError(int messageId) {
        displayConnectivityErrorMessage(getString(R.string.invalid_path), AppUtils.getStringFromResId(this, messageId));
    }

    public void resetClosestPathOrRow() {
        // Null-safe, so it can be called before the controller exists.
        if (mSmartGuidePlaybackController != null)
            mSmartGuidePlaybackController.resetClosestRow();
    }

    @OnCheckedChanged(R.id.toggle_include_obstacles)
    public void onIncludeObstaclesSwitchListener(CompoundButton button, boolean on) {
        // Records the switch position only.
        mIsObstacleEnabled = on;
    }

    @Override
    protected void setUpBottomNavigationMenu() {
        // Removes the settings item for users without access, so setPlannerVehicleConfig cannot
        // click it.
        if (!isUserAccessGranted()) {
            mBottomNavigationMenuPlayback.getMenu().removeItem(R.id.action_settings);
        }

        // Manually call on navigation item select first time
        MenuItem item = mBottomNavigationMenuPlayback.getMenu().getItem(0);
        // The first item is selected by a direct call because the listener is attached only
        // afterwards, so its content is loaded once on entry.
        onNavigationItemSelectedListener.onNavigationItemSelected(item);

        mBottomNavigationMenuPlayback.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        mBottomNavigationMenuPlayback.setVisibility(View.VISIBLE);
    }

    protected boolean isUserAccessGranted() {
        // Grants access to supervisors and advanced operators.
        return UserServiceFactory.getInstance().isSupervisor()
                || UserServiceFactory.getInstance().isAdvancedOperator();
    }

    public void loadImplementSettingInfo() {
        mPlaybackInfoFragment = new PlaybackSettingsFragment();
        Bundle bundle = new Bundle();
        // SHOW_ERROR is true when custom dimensions are stored but neither applied nor queued. For
        // example, stored dimensions with no started flag and the ready flag false show the error.
        bundle.putBoolean("SHOW_ERROR", !isImplementAdjustStarted
                && SharedPreferencesUtility.getCustomUserImplementDimensions() != null
                && !SharedPreferencesUtility.getCustomImplementReadyToPlan());
        mPlaybackInfoFragment.setArguments(bundle);
        loadPlaybackInfoFragment(mPlaybackInfoFragment);
    }

    void loadPlaybackInfoFragment(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in the bottom content frame with the new one.
        transaction.replace(R.id.bottomNavContentFrame, fragment);
        transaction.commit();
    }

    public SmartGuideDetails getSmartGuideDetails() {
        return mSmartGuideDetails;
    }

    public double getPathDistanceInMeters() {
        // Returns 0 until guidance details are loaded.
        return mSmartGuideDetails == null ? 0 : mSmartGuideDetails.pathDistanceInMeters;
    }

    /**
     * Runs the save off the main thread.
     */
    private final class SaveState extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Saves the work order and replay only after steering has started, or at any time for
            // SMART_APPLY work orders.
            if (mSmartGuidePlaybackController.hasStarted() || mWorkOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
                mWorkOrderService.saveInProgressWorkOrder(mWorkOrder);
                mReplayService.saveInProgressReplay(mReplay, mAutoSteerResults, getPathDistanceInMeters(), mWorkOrder);
            }
            return null;
        }
    }

    public boolean boundaryHasObstacles() {
        // True only for a boundary whose obstacle list exists and is non-empty.
        return mBoundary != null && mBoundary.getObstacles() != null && !mBoundary.getObstacles().isEmpty();
    }
}
