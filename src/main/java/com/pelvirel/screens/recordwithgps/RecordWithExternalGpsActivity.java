/*
 * Runs a map screen that records a boundary, obstacle or path from an external Bluetooth GPS
 * receiver. Intent extras pick the recording type, site, output file and an optional sprayer or
 * vehicle configuration. Startup is a chain: the map fragment, then the site loader, then either
 * onMapLoaded or a three-second watchdog leads to loadRecordingState, which creates the
 * RecordService and wires the TabletGpsPlaybackController. GPS fixes arrive as GpsDataEvent on the
 * event bus, registered from onStart to onStop. Each fix updates the status icon, warnings and
 * bottom sheet and is forwarded to the controller and the communicator. RecordService reports
 * start, pause and stop through the handleRecording callbacks, which drive the buttons and a
 * one-second duration timer; RecordingState is kept across recreation as JSON and returned with
 * the result.
 */
package com.pelvirel.screens.recordwithgps;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.synerix.model.PathRecordingState;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceEvent;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.dialogs.ExitTaskDialogFragment;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.DistanceTraveledHelper;
import com.pelvirel.helpers.DurationFormatter;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.listeners.IRecordingServiceListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.nonautosteer.gpstracker.GpsServiceTablet;
import com.pelvirel.nonautosteer.gpstracker.TabletGpsPlaybackController;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.path.services.RecordService;
import com.pelvirel.screens.settings.SettingsActivity;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.widgets.CustomSnackbar;
import com.pelvirel.wrapper.CommunicatorWrapper;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several callback interfaces, so the map, the site loader, the GPS controller, the
 * record service and the exit dialog all call back into this one instance.
 */
public class RecordWithExternalGpsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
        LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener, IActivityGpsNotifications,
        IRecordingServiceListener, ExitTaskDialogFragment.ExitTaskDialogListener {

    /**
     * Result extra key for isRecordedWithLimitedGps, read by whoever started this activity for a
     * result.
     */
    public static final String RECORDED_WITH_LIMITED_GPS = "RecordedWithLimitedGps";
    /**
     * Intent extra keys for configuration ids; -1, which is also the default when the extra is
     * absent, means no configuration. When both are set, the sprayer id wins.
     */
    public static final String ORG_VEHICLE_CONFIG_ID = "OrgVehicleConfigID";
    public static final String SPRAYER_CONFIG_ID = "SprayerVehicleConfigID";
    private static final String TAG = "RecordExternalGps";
    @BindView(R.id.stop)
    ImageButton endButton;
    /**
     * Set to true by any GPS update that is neither a pause trigger nor both terraStar and fixed;
     * nothing in this class sets it back to false.
     */
    protected boolean isRecordedWithLimitedGps;
    @BindView(R.id.txtSatelliteCount)
    TextView mTxtSatelliteCount;
    @BindView(R.id.bottom_sheet)
    View mBottomSheetView;
    @BindView(R.id.recordMenuView)
    View mRecordMenuView;
    @BindView(R.id.btnSettingsLayout)
    View mBtnSettingsView;
    @BindView(R.id.txtBluetoothStatus)
    TextView mTxtBluetoothStatus;
    @BindView(R.id.txtGpsMode)
    TextView mTxtGpsMode;
    @BindView(R.id.txtCorrection)
    TextView mTxtCorrection;
    @BindView(R.id.imgGpsStatus)
    ImageView mImgGpsStatus;
    @BindView(R.id.duration)
    TextView mDurationTextView;
    @BindView(R.id.speed)
    TextView mSpeedTextView;
    @BindView(R.id.record)
    ImageButton mStartButton;
    @BindView(R.id.progress)
    TextView mDistance;
    @BindView(R.id.txt_heading)
    TextView txtHeading;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Whether the bluetooth GPS is currently shown as connected.
     */
    public boolean mIsBluetoothGpsConnected;
    protected GoogleMap mMap;
    protected Site mSite;
    protected boolean mLocationLoaded;
    protected Handler mMapLoadedHandler;
    protected Handler mDurationHandler;
    /**
     * Set by onMapLoaded or by the watchdog, whichever runs first, so the second of them does not
     * load the recording state again.
     */
    protected boolean mMapLoaded;
    private AlertDialog mExitConfirmationDialog;
    private LoadMapWithSiteDetailsAsyncTask mLoadMapWithSiteDetailsAsyncTask;
    private ProgressDialog mProgressDialog;
    /**
     * 1 is boundary, 2 obstacle, 3 path; any other value closes the activity in onCreate.
     */
    private int mRecordingType;
    private String mFileToRecordTo;
    private MapHelper mMapHelper;
    private RecordingState mRecordingState;
    private ICommunicator mCommunicator;
    private EventBus mEventBus;
    private RecordService mRecordService;
    // Tablet Gps Variables
    private TabletGpsPlaybackController mTabletGpsPlaybackController;
    private SprayingConfiguration mSprayerConfig;
    private OrganizationVehicleConfiguration mOrgVehicleConfig;
    private boolean mUseSprayerConfig;
    private long mSprayerConfigId;
    private long mOrgVehicleConfigId;
    private long mSiteId;
    private String title;
    private Snackbar mGpsStatusSnackBar;
    /**
     * Variable to hold bottom sheet behaviour for bluetooth gps view
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Becomes true only after an update that is both terraStar and fixed; showLowGpsWarning resets
     * it to false.
     */
    private boolean mGpsValid;
    /**
     * Variable to hold bluetooth service.
     */
    private BluetoothService mBluetoothService;
    private boolean mServiceBound;
    private boolean mIsBluetoothReadDataStopped;
    private AlertDialog mDialog;
    /**
     * Satellite count last written to the bottom sheet; 0 stands for no position.
     */
    private int mLastKnownSatCount;
    /**
     * Recomputed after every data event and read by handleGPSPositionUpdate to tell the controller
     * whether to track bad GPS.
     */
    private boolean mBadGpsDetected;
    private NmeaParser.GPSPosition mGpsPosition;
    /**
     * Switched on once the service reports a connected device and never switched off here; it
     * changes the rule used by isValidForRecording.
     */
    private boolean mEnforeStrictReadyForSpraying;
    private boolean mUserConfirmedExit;
    /**
     * Ticks once per second on the main-thread handler while recording: adds one second, then
     * redraws duration and distance. It reposts itself at the end, so stopDurationTimer must
     * remove it to stop the loop.
     */
    protected Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            mRecordingState.mSecondsRecording = mRecordingState.mSecondsRecording + 1;
            mDurationTextView.setText(DurationFormatter.formatDuration(mRecordingState.mSecondsRecording));

            // Distance is recomputed over the whole list of recorded points on every tick, so each
            // tick costs more as the path grows.
            double totalDistance = DistanceTraveledHelper.calculateDistanceInMeters(mRecordingState.mRecordedPoints);
            String distanceText = FormatHelper.getDistanceDisplayText(UserServiceFactory.getInstance().getLoggedInUser(), totalDistance);
            mDistance.setText(distanceText);

            mDurationHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Posted three seconds after the site loads. If map tiles have not reported loaded by then,
     * recording setup goes ahead anyway.
     */
    protected Runnable mMapLoadedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mMapLoaded) {
                showMapLoadingError();
            }
        }
    };
    /**
     * Binding gives direct access to the Bluetooth service. On connect the service is started, the
     * info sheet is refreshed and the service becomes the controller's external GPS source.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("BluetoothSetFragment", "Binder connected");
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            mBluetoothService = binder.getService();
            mBluetoothService.startBluetoothService();
            mServiceBound = true;
            // Reads mBluetoothService, so it must come after the assignment above.
            updateGpsInfoBottomSheetUI();
            mTabletGpsPlaybackController.setBluetoothGpsService(mBluetoothService); //Set External Gps
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mBluetoothService keeps its last value until onStop.
            mServiceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on for this activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record_external_gps);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        mSiteId = extras.getLong("LocationId", -1);
        mRecordingType = extras.getInt("RecordingType", -1);
        mFileToRecordTo = extras.getString("FileToRecordTo", "");
        mSprayerConfigId = extras.getLong(SPRAYER_CONFIG_ID, -1);
        mOrgVehicleConfigId = extras.getLong(ORG_VEHICLE_CONFIG_ID, -1);

        // The sprayer configuration is checked first, so a vehicle id is ignored when both ids are
        // given.
        if (mSprayerConfigId != -1) {
            mSprayerConfig = SprayerConfigurationServiceFactory.getInstance().getSprayingConfigurationFromLocalDb(mSprayerConfigId);
            mUseSprayerConfig = true;
            Log.e(TAG, "Recording with -" + mSprayerConfig.getDescription());
        } else if (mOrgVehicleConfigId != -1) {
            mOrgVehicleConfig = VehicleConfigurationServiceFactory.getInstance().findById(mOrgVehicleConfigId);
            mUseSprayerConfig = false;
        }

        // Needs the views bound by ButterKnife above, and runs before the validity check.
        initBottomSheetView();
        // finish() does not end this method, so the remaining setup still runs before the activity
        // closes with result 1.
        if (mSiteId == -1 || mRecordingType == -1 || mFileToRecordTo.equals("")) {
            setResult(1);
            finish();
        }

        switch (mRecordingType) {
            case 1:
                title = "Record Boundary";
                break;
            case 2:
                title = "Record Obstacle";
                break;
            case 3:
                title = "Record Path";
                break;
            default:
                setResult(1);
                finish();
        }
        configureToolbar();

        // Both handlers are created on the main thread here, so the duration and watchdog
        // runnables run on the UI thread.
        mMapLoadedHandler = new Handler();
        mDurationHandler = new Handler();

        mCommunicator = CommunicatorWrapper.getInstance();
        mTabletGpsPlaybackController = new TabletGpsPlaybackController();
        // The tablet GPS source is set now; the external Bluetooth source is added later, when the
        // service connection completes.
        mTabletGpsPlaybackController.setGpsServiceTablet(new GpsServiceTablet(this));
        mEventBus = ApplicationBus.getEventBus();
    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();
        if (mProgressDialog != null) mProgressDialog.dismiss();
        mProgressDialog = ProgressDialog
                .show(this, getString(R.string.progress_loading_map_title), getString(R.string.progress_loading_location_msg), true);

        if (mMap == null) {
            getMap();
        } else {
            //map loaded so load location specific information
            retrieveLocationIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopDurationTimer();
        mMapLoadedHandler.removeCallbacks(mMapLoadedRunnable);
        disposeOfServices();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The recording state is saved as JSON so it survives recreation. A restored non-null
        // state is kept by loadRecordingState rather than replaced with a new one.
        outState.putString("RecordingState", new Gson().toJson(mRecordingState));
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String json = savedInstanceState.getString("RecordingState", "");

        if (json.equals("")) return;

        try {
            mRecordingState = new Gson().fromJson(json, RecordingState.class);
        } catch (Exception exp) {
            ErrorReporter.reportError("Unable to parse Recording JSON: " + exp.getMessage());
        }
    }

    private void disposeOfServices() {
        if (mRecordService != null) {
            mRecordService.dispose();
        }

    }

    /**
     * getMapAsync delivers the map later through onMapReady.
     */
    private void getMap() {
        Log.d(TAG, "Getting Map");
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * The site is loaded only once per activity instance; later calls go straight to
     * loadRecordingState.
     */
    private void retrieveLocationIfNeeded() {
        Log.d(TAG, "Loading Location If Needed");
        if (mSite == null) {
            mLoadMapWithSiteDetailsAsyncTask = new LoadMapWithSiteDetailsAsyncTask(mMap, mSiteId, this);
            mLoadMapWithSiteDetailsAsyncTask.setLocationLoadedListener(this);
            mLoadMapWithSiteDetailsAsyncTask.execute();
        } else {
            //location already loaded so load recording state
            loadRecordingState();
        }
    }

    /**
     * Called again after dialogs, resume and recording start, because those can bring the
     * navigation bar back.
     */
    protected void hideSystemUI() {
        // Hide the navigation bar in sticky immersive mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows nothing. It marks the map as loaded so a late onMapLoaded does nothing, and continues
     * setup.
     */
    private void showMapLoadingError() {
        mMapLoaded = true;
        loadRecordingState();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Log.d(TAG, "Map Ready");
        mMap = map;
        //Map loaded now load location
        retrieveLocationIfNeeded();
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "Map Loaded");
        if (!mMapLoaded) {
            mMapLoaded = true;
            loadRecordingState();
        }
    }

    /**
     * Builds the recording session only when there is no record service yet. The order matters: the
     * controller receives the state, map helper and listener before updates and vehicle tracking
     * start.
     */
    private void loadRecordingState() {
        Log.d(TAG, "Loading Recording State");
        if (mRecordService == null) {
            mTabletGpsPlaybackController.disableRecording(true);
            mTabletGpsPlaybackController.setShowRecordedPathInMap(true);
            // A state restored from the saved bundle is kept; only a missing one is created and
            // bound to the target file.
            if (mRecordingState == null) {
                mRecordingState = new RecordingState();
                mRecordingState.mFileToRecordTo = mFileToRecordTo;
            }
            //Start Recording Service
            mRecordService = new RecordService(RecordWithExternalGpsActivity.this, mCommunicator);
            mRecordService.sanityCheck(mFileToRecordTo);
            mTabletGpsPlaybackController.setRecordingState(mRecordingState);
            mTabletGpsPlaybackController.setMapHelper(mMapHelper);
            mTabletGpsPlaybackController.setActivityGpsNotifications(this);
            mTabletGpsPlaybackController.enableUpdates();
            mTabletGpsPlaybackController.startTrackingVehicle();
        }

        dismissProgressDialog();
    }


    /**
     * Nulls the dialog after dismissing it, so later calls skip it but still re-hide the system
     * bars.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        hideSystemUI();
    }

    @Override
    public void onLocationLoaded(MapHelper mapHelper, Site site) {
        Log.d(TAG, "Location Loaded");
        mMapHelper = mapHelper;

        mSite = site;
        mLocationLoaded = true;

        startMapLoadedWatchdog();
    }

    /**
     * The watchdog delay is 3000 ms after the site finishes loading.
     */
    public void startMapLoadedWatchdog() {

        Log.d(TAG, "Map WatchDog Started:");
        mMapLoadedHandler.postDelayed(mMapLoadedRunnable, 3000);
    }

    @Override
    public void onLocationLoadedError(String message) {
        Log.d(TAG, "Error Loading Location: " + message);
        dismissProgressDialog();
        setResult(1);
        finish();
    }

    /**
     * Shows the record icon and the end button again, and stops the duration timer.
     */
    private void updateUIToNonRecordingState() {
        Log.e(TAG, "updateUIToNonRecordingState: ");
        mStartButton.setImageResource(R.drawable.ic_record);
        endButton.setVisibility(View.VISIBLE);

        //stop the timer
        stopDurationTimer();
    }

    /**
     * Hides the end button while recording so the session can only be ended while paused.
     */
    private void updateUIToRecordingState() {
        Log.e(TAG, "updateUIToRecordingState: ");
        mStartButton.setImageResource(R.drawable.ic_pause);
        endButton.setVisibility(View.GONE);
    }

    protected void stopDurationTimer() {
        Log.e(TAG, "stopDurationTimer: ");
        mDurationHandler.removeCallbacks(mDurationRunnable);
    }

    @OnClick(R.id.record)
    public void startRecording() {
        if (mRecordService.isRecording() && !mRecordService.isPaused()) {
            Log.d(TAG, "Already Recording");
            //pause it
            mRecordService.pauseRecording();
            return;
        }

        if (!isValidForRecording()) {
            displayConnectivityErrorMessage(getString(R.string.poor_gps), "GPS quality is not adequate for recording");
            return;
        }

        mRecordService.startOrResumeRecording(new File(mFileToRecordTo));
        Log.d(TAG, "Starting Or Resuming Recording");
    }

    /**
     * Example without a connected device: 3 satellites fail and 4 pass. Once strict mode is on,
     * the satellite count is ignored and fixed or terraStar is enough. No position at all always
     * fails.
     */
    public boolean isValidForRecording() {
        if (mGpsPosition == null) return false;

        if (mEnforeStrictReadyForSpraying) {
            return (mGpsPosition.fixed || mGpsPosition.terraStar);
        }
        return mGpsPosition.satelliteCount >= 4;
    }

    /**
     * The dialog is kept in mDialog until its discard button clears it.
     */
    private void displayConnectivityErrorMessage(String title, String message) {
        mDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.discard, (dialog, which) -> mDialog = null).create();
        mDialog.show();
    }

    @OnClick(R.id.stop)
    void stopRecording() {
        exit();
    }

    @Override
    public void handleGPSStatusUpdate(long status) {
        //Nothing
    }

    @Override
    public void handleUnexpectedRecordingState(PathRecordingState recordingState) {
        //Nothing
    }

    @Override
    public void handleSpeedUpdate(final double speedMetersPerSecond) {
        double speedKilometersPerHour = Conversion.metersPerSecondToKilometersPerHour(speedMetersPerSecond);

        final String formattedSpeed = FormatHelper.getSpeedDisplayText(UserServiceFactory.getInstance().getLoggedInUser(), speedKilometersPerHour);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpeedTextView.setText(formattedSpeed);
            }
        });
    }

    @Override
    public void handleGPSPositionUpdate(LatLng location, final double headingRad, double speed) {

        if(!mRecordingState.mStarted){
            return;
        }

        mTabletGpsPlaybackController.enableTrackingBadGps(mBadGpsDetected);
        // Update heading
        this.runOnUiThread(new Runnable() {
            public void run() {
                txtHeading.setText(String.format("%.2f", Conversion.radiansToDegrees(headingRad)) + getString(R.string.degree_symbol));
            }
        });

    }

    @Override
    public void handleRecordingStarted() {
        mRecordingState.mStarted = true;
        mTabletGpsPlaybackController.recordVehiclePosition();
        mDurationHandler.postDelayed(mDurationRunnable, 1000);
        hideSystemUI();
        updateUIToRecordingState();
    }

    @Override
    public void handleRecordingPaused() {
        this.updateUIToNonRecordingState();
        mTabletGpsPlaybackController.stopRecordingVehiclePosition();
        this.updateUIToNonRecordingState();
    }

    @Override
    public void handleRecordingStopped() {
        this.updateUIToNonRecordingState();
        mTabletGpsPlaybackController.stopRecordingVehiclePosition();
        this.updateUIToNonRecordingState();
    }

    @Override
    public void onDialogExitConfirmed(DialogFragment dialog) {
        mUserConfirmedExit = true;
        mRecordService.stopRecording();
        finishRecording();
    }

    @Override
    public void onDialogExitCancelled(DialogFragment dialog) {
        hideSystemUI();
    }

    /**
     * Returns type, file, state JSON and the limited-GPS flag. The result is RESULT_OK only if
     * recording started and at least one point was recorded, otherwise 2; for example, started
     * with zero points gives 2.
     */
    private void finishRecording() {
        Intent data = new Intent();
        data.putExtra("RecordingType", mRecordingType);
        data.putExtra("FileToRecordTo", mFileToRecordTo);
        data.putExtra("RecordingState", new Gson().toJson(mRecordingState));
        data.putExtra(RECORDED_WITH_LIMITED_GPS, isRecordedWithLimitedGps);

        if (!mRecordingState.mStarted) {
            setResult(2, data);
        } else if (mRecordingState.mRecordedPoints == null || mRecordingState.mRecordedPoints.size() == 0) {
            setResult(2, data);
        } else {
            setResult(RESULT_OK, data);
        }

        finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    private void pauseStopRecording() {
        if (mRecordService.isRecording()) {
            //pause it
            mRecordService.pauseRecording();
        }
    }

    /**
     * Yes finishes with the recorded result; No just closes the dialog.
     */
    private void exit() {
        //Display a confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        builder.setTitle("Confirmation")
                .setMessage("Are you sure you want to end this recording?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishRecording();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventBus.unregister(this);
        if (mServiceBound) {
            unbindService(mServiceConnection);
            stopReadingBluetoothData();
            mServiceBound = false;
            mBluetoothService = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mEventBus.register(this);
        Intent bluetoothService = new Intent(this, BluetoothService.class);
        bindService(bluetoothService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the connected flag so the next valid fix reruns setShowBluetoothGpsConnected. The
     * icon is orange when the adapter is on but has no fix and red when it is off; the vehicle
     * marker is reset.
     */
    private void setBluetoothStatus(boolean isTurnedOn) {
        mIsBluetoothGpsConnected = false;
        mImgGpsStatus.setImageDrawable(ContextCompat.getDrawable(this, isTurnedOn ? R.drawable.ic_bluetooth_gps_fixed : R.drawable.ic_bluetooth_gps_default));
        DrawableCompat.setTint(mImgGpsStatus.getDrawable(), ContextCompat.getColor(this, isTurnedOn ? R.color.orange : R.color.red));
        mTabletGpsPlaybackController.resetVehicleMarker();
    }

    /**
     * Runs its body only on the transition to connected, so the green icon and
     * startTrackingVehicle happen once per reconnection, not on every fix.
     */
    private void setShowBluetoothGpsConnected() {
        if (!mIsBluetoothGpsConnected) {
            mIsBluetoothGpsConnected = true;
            mImgGpsStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_gps_fixed));
            DrawableCompat.setTint(mImgGpsStatus.getDrawable(), ContextCompat.getColor(this, R.color.color_green_indicator));
            mTabletGpsPlaybackController.startTrackingVehicle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDeviceEvent(BluetoothDeviceEvent bluetoothDeviceEvent) {
        updateGpsInfoBottomSheetUI();
        setBluetoothStatus(bluetoothDeviceEvent.isTurnedOn);
        if (bluetoothDeviceEvent.isTurnedOn) {
            BluetoothDevice connectedDevice = bluetoothDeviceEvent.mConnectedDevice;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDataEvent(GpsDataEvent gpsDataEvent) {
        mGpsPosition = gpsDataEvent.mBluetoothGpsPosition;
        if (mGpsPosition != null) {
            setShowBluetoothGpsConnected();
            onBluetoothGpsEvent(gpsDataEvent);
        } else {
            setBluetoothStatus(true); //No Data from GpsSensor
        }
        updateBluetoothGpsInfo(gpsDataEvent);
        mBadGpsDetected = !isValidForRecording();
    }

    /**
     * Builds a Gps record from the fix with the chosen configuration, sprayer before vehicle. With
     * neither, it uses a plain conversion with gnssStatus 7. It then picks one of three quality
     * branches, updates the correction text and hands the record to the controller and the
     * communicator.
     */
    public void onBluetoothGpsEvent(@NonNull GpsDataEvent gpsDataEvent) {
        // Keep velocity positive for display
        gpsDataEvent.mBluetoothGpsPosition.velocity = Math.abs(gpsDataEvent.mBluetoothGpsPosition.velocity);

        Gps gpsEvent = null;
        if (mUseSprayerConfig) {
            gpsEvent = mTabletGpsPlaybackController.handleGpsUpdate(gpsDataEvent, mSprayerConfig);
        } else if (mOrgVehicleConfig != null) {
            gpsEvent = mTabletGpsPlaybackController.handleGpsUpdate(gpsDataEvent, mOrgVehicleConfig);
        } else {
            gpsEvent = mTabletGpsPlaybackController.createGpsFrom(gpsDataEvent);
            gpsEvent.gnssStatus = 7;
        }

        // Pause the recording when the GPS quality drops while recording
        if (mRecordService != null && mRecordService.isRecording() && !isValidForRecording()) {
            startRecording();
            removeLowGpsWarning();

            DrawableCompat.setTint(mImgGpsStatus.getDrawable(), ContextCompat.getColor(this, R.color.orange));
            displayConnectivityErrorMessage(getString(R.string.poor_gps), "GPS quality is not adequate for recording");
        } else if (gpsDataEvent.mBluetoothGpsPosition.terraStar && gpsDataEvent.mBluetoothGpsPosition.fixed) {
            // The green icon and snackbar removal run only when quality changes to good, not on
            // every good fix.
            if (!mGpsValid) {
                mGpsValid = true;
                DrawableCompat.setTint(mImgGpsStatus.getDrawable(), ContextCompat.getColor(this, R.color.color_green_indicator));
                removeLowGpsWarning();
            }
            // mGpsValid is true at this point, so bad-GPS tracking is turned off.
            mTabletGpsPlaybackController.enableTrackingBadGps(!mGpsValid);
        } else {
            // Any other fix marks the whole session as recorded with limited GPS.
            isRecordedWithLimitedGps = true;
            showLowGpsWarning();
            // showLowGpsWarning has just set mGpsValid to false, so bad-GPS tracking is turned on.
            mTabletGpsPlaybackController.enableTrackingBadGps(!mGpsValid);
        }
        mTxtCorrection.setText(AppUtils.getStyledText(RecordWithExternalGpsActivity.this, "Correction", gpsDataEvent.mBluetoothGpsPosition.correction));

        // Keep speed positive for display
        gpsEvent.vehicleSpeedMetersPerSecond = Math.abs(gpsEvent.vehicleSpeedMetersPerSecond);
        GpsEvent evt = new GpsEvent(gpsEvent);
        // The event goes straight to the controller rather than through the event bus.
        mTabletGpsPlaybackController.onEvent(evt);
        updateCommunicatorGnssMessage(gpsEvent);
    }

    private void removeLowGpsWarning() {
        dismissGpsStatusSnackBar();
    }

    /**
     * The indefinite snackbar is created only while the field is null. Its action dismisses it,
     * but the field stays set, so the warning is not shown again until dismissGpsStatusSnackBar
     * clears it.
     */
    private void showLowGpsWarning() {
        mGpsValid = false;
        if (mGpsStatusSnackBar == null) {
            mGpsStatusSnackBar = Snackbar.make(mBottomSheetView, R.string.recording_limited_gps_warning,
                    Snackbar.LENGTH_INDEFINITE);
            mGpsStatusSnackBar.setAction(R.string.dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dismiss the alert if this happens
                }
            });
            DrawableCompat.setTint(mImgGpsStatus.getDrawable(), ContextCompat.getColor(this, R.color.orange));
            CustomSnackbar.addStyle(getApplicationContext(), mGpsStatusSnackBar).show();
        }
    }

    /**
     * Clearing the reference lets the next low-GPS warning create a new snackbar.
     */
    private void dismissGpsStatusSnackBar() {
        if (mGpsStatusSnackBar != null && mGpsStatusSnackBar.isShownOrQueued()) {
            mGpsStatusSnackBar.dismiss();
        }
        mGpsStatusSnackBar = null;
    }

    /**
     * Passes the Gps fields positionally, so the argument order must match handleGnssMessage's
     * parameters.
     */
    private void updateCommunicatorGnssMessage(Gps gpsEvent) {
        if (mCommunicator != null) {
            mCommunicator.handleGnssMessage(gpsEvent.vehicleLatitiudeDegrees, gpsEvent.vehicleLongitudeDegrees, gpsEvent.vehicleAltitudeMeters,
                    gpsEvent.implementLatitiudeDegrees, gpsEvent.implementLongitudeDegrees, gpsEvent.implementAltitudeMeters,
                    gpsEvent.gpsEpoch, gpsEvent.vehicleRollAngleDegrees, gpsEvent.vehiclePitchAngleDegrees,
                    gpsEvent.vehicleHeadingDegrees, gpsEvent.vehicleSpeedMetersPerSecond, gpsEvent.forward,
                    gpsEvent.satelliteCount, gpsEvent.pdop, gpsEvent.gnssMode, gpsEvent.gnssStatus);
        }
    }

    private void stopReadingBluetoothData() {
        if (mBluetoothService != null && !mIsBluetoothReadDataStopped) {
            mIsBluetoothReadDataStopped = true;
        }
    }

    /**
     * Method to initializing the BottomSheet view for bluetooth device
     */
    private void initBottomSheetView() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Method to show and hide bluetooth gps info
     */
    @OnClick(R.id.imgGpsStatus)
    void showGpsInfo() {
        // Toggles between hidden and expanded; any other state counts as not hidden and hides it.
        mBottomSheetBehavior.setState(mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Method to translate recordMenuview
     */
    public void translatePlaybackMenuView(float translation) {
        mRecordMenuView.animate().translationY(translation).setDuration(300).start();
    }

    /**
     * Method to open settings Activity on click of  settings Button
     */
    @OnClick(R.id.btnSettingsLayout)
    void onSettingsBtnClicked() {
        // Stops Bluetooth reading before leaving for settings.
        stopReadingBluetoothData();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.changeMapType)
    public void changeMapType() {
        // Needs mMapHelper from the site load; before that the helper is still null.
        mMapHelper.changeMapType(mMap);
    }

    /**
     * This method updates the UI of bluetooth gps info when new data received.
     */
    private void updateBluetoothGpsInfo(GpsDataEvent gpsDataEvent) {
        // Redraws only when the satellite count changes, for example from 7 to 8 but not from 7 to
        // 7. A missing position counts as 0.
        if (checkIfGpsInfoUpdateRequired(gpsDataEvent)) {
            mLastKnownSatCount = (gpsDataEvent.mBluetoothGpsPosition == null) ? 0 : gpsDataEvent.mBluetoothGpsPosition.satelliteCount;
            if (mTxtSatelliteCount != null) {
                mTxtSatelliteCount.setText(AppUtils.getStyledText(this, getString(R.string.satellite_count), gpsDataEvent.mBluetoothGpsPosition != null ? gpsDataEvent.mBluetoothGpsPosition.satelliteCount : 0));
            }
        }
    }

    private boolean checkIfGpsInfoUpdateRequired(GpsDataEvent gpsDataEvent) {
        try {
            // When the position is null, reading the count throws, and the catch returns true, so
            // null events always trigger an update.
            return mLastKnownSatCount != gpsDataEvent.mBluetoothGpsPosition.satelliteCount && gpsDataEvent != null;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Method to update bluetooth gps ui.
     * Usually called when connected device Event received
     */
    private void updateGpsInfoBottomSheetUI() {
        // Reads the current state from the bound service, so it can only run once the service
        // connection has completed.
        BluetoothDeviceEvent deviceEvent = mBluetoothService.getBluetoothDeviceManager().getBluetoothGpsState();
        mTxtBluetoothStatus.setText(AppUtils.getStyledText(this, getString(R.string.bluetooth), deviceEvent.isTurnedOn ? "On" : "Off"));
        // Shows the connected device's name, or the tablet label when no device is connected.
        mTxtGpsMode.setText(AppUtils.getStyledText(this, getString(R.string.gps_mode), deviceEvent.mConnectedDevice != null ? deviceEvent.mConnectedDevice.getName() : getString(R.string.tablet)));
        mTxtCorrection.setText(AppUtils.getStyledText(this, getString(R.string.correction), getString(R.string.none)));
        dismissGpsStatusSnackBar();
        // With no device, the position is cleared so isValidForRecording fails and the count shows
        // 0; with a device, strict mode is switched on.
        if (deviceEvent.mConnectedDevice == null) {
            mGpsPosition = null;
            //Ensure no values are displayed
            mTxtSatelliteCount.setText(AppUtils.getStyledText(this, getString(R.string.satellite_count), 0));
        } else {
            mEnforeStrictReadyForSpraying = true;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts outside the bottom sheet hides it. The event is still passed on, so
        // the touched view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect outRect = new Rect();
            mBottomSheetView.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideBottomSheetGpsInfoView();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {
        // The first back press only closes an open bottom sheet. If recording has started, the
        // user must confirm, since leaving this way discards it.
        if (!canGoBack()) return;

        if (mRecordingState != null && mRecordingState.mStarted) {
            showExitConfirmationDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is built once and reused. Exit calls finish() without setResult, so the caller
     * gets the default canceled result.
     */
    private void showExitConfirmationDialog() {
        //Display a confirmation dialog
        if (mExitConfirmationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
            builder.setTitle(getString(R.string.exit_confirmation))
                    .setMessage(getString(R.string.cancel_and_exit_recording_without_saving))
                    .setPositiveButton(getString(R.string.text_exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null);
            mExitConfirmationDialog = builder.create();
        }
        mExitConfirmationDialog.show();
    }

    public boolean canGoBack() {
        // Returns false when this call hid the sheet, which makes a back press used for that do
        // nothing else.
        return !hideBottomSheetGpsInfoView();
    }

    /**
     * Method to hide bluetooth Gps Info view by setting state of behaviour to STATE_HIDDEN
     */
    private boolean hideBottomSheetGpsInfoView() {
        // Returns true only when it actually changed the sheet's state.
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }
}
