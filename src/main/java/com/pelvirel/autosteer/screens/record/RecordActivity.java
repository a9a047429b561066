/*
 * Records a boundary, obstacle or path for one site while the vehicle drives, and returns the
 * output file path and the recording state to the calling screen. onCreate reads the site id,
 * recording type and output file from the intent. onResume shows a progress dialog and requests
 * the map, onMapReady starts an async site load, and onLocationLoaded arms a three second
 * watchdog. loadRecordingState then runs when onMapLoaded is called or the watchdog fires; it
 * creates the RecordingState and the record, connectivity and GPS services the first time, then
 * dismisses the dialog. RecordService callbacks drive the button icons and a one-second duration
 * timer, and finishRecording puts the type, file path and JSON state into the result.
 */
package com.pelvirel.autosteer.screens.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentTransaction;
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
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.helpers.GPSExtendedStatusHelper;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.autosteer.screens.playback.VehicleInfoBottomSheetFragment;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.services.ConnectivityService;
import com.pelvirel.dialogs.ExitTaskDialogFragment;
import com.pelvirel.gps.controllers.GpsPlaybackController;
import com.pelvirel.greendao.Site;
import com.pelvirel.helpers.DistanceTraveledHelper;
import com.pelvirel.helpers.DurationFormatter;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.listeners.IConnectivityListener;
import com.pelvirel.listeners.IRecordingServiceListener;
import com.pelvirel.listeners.IRemoteSwitchListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.path.services.PathPlannerServiceFactory;
import com.pelvirel.path.services.RecordService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.wrapper.CommunicatorWrapper;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
		LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener, IConnectivityListener, IActivityGpsNotifications,
		IRecordingServiceListener, IRemoteSwitchListener, ExitTaskDialogFragment.ExitTaskDialogListener,
		VehicleInfoBottomSheetFragment.OnVehicleInfoBottomSheetListener {

	/**
	 * Intent extra keys. RECORDING_STATE is also the key used for saved instance state and for the
	 * JSON state in the result intent.
	 */
	public static final String LOCATION_ID = "LocationId";
	public static final String RECORDING_TYPE = "RecordingType";
	public static final String FILE_TO_RECORD_TO = "FileToRecordTo";
	public static final String RECORDING_STATE = "RecordingState";
	public static final String SHOW_BOUNDARIES = "ShowBoundaries";
	public static final String SHOW_BOUNDARY_OBSTACLES = "ShowBoundaryObstacles";

	/**
	 * Values of the RECORDING_TYPE extra; onCreate picks the toolbar title from them and sets
	 * INVALID_INPUT for any other value.
	 */
	public static final int BOUNDARY_RECORDING = 1;
	public static final int OBSTACLE_RECORDING = 2;
	public static final int PATH_RECORDING = 3;

	/**
	 * Result codes sent back to the caller: INVALID_INPUT when the extras or the site load are
	 * unusable, RESULT_NOTHING_RECORDED when no points were captured.
	 */
	public static final int RESULT_OK = 0;
	public static final int INVALID_INPUT = 1;
	public static final int RESULT_NOTHING_RECORDED = 2;
	private static final String TAG = "RecordActivity";

	protected GoogleMap mMap;
	protected Site mSite;
	/**
	 * Absolute path of the output file; an empty string counts as invalid input in onCreate.
	 */
	private String mFileToRecordTo;
	protected boolean mConnected = false;
	protected boolean mLocationLoaded;
	/**
	 * Set once the map has loaded or the watchdog gave up waiting, so loadRecordingState is not
	 * started a second time from onMapLoaded.
	 */
	protected boolean mMapLoaded;

	@BindView(R.id.stop)
	ImageButton endButton;
	@BindView(R.id.record)
	ImageButton mStartButton;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.txt_heading)
	TextView txtHeading;
	@BindView(R.id.recordMenuView)
	View mRecordMenuView;

	private String title;

	/**
	 * Both hold -1 when their extra is missing, which onCreate treats as invalid input.
	 */
	private long mSiteId;
	private int mRecordingType;
	protected boolean mShowLocationBoundaries;
	protected boolean mShowBoundaryObstacles;
	private TextView mDurationTextView;
	private TextView mDistance;

	/**
	 * Non-null and showing while a map or site load is in progress; onResume checks it so a second
	 * load is not started.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the last connectivity or GPS alert so that a reconnect can dismiss it.
	 */
	private AlertDialog mDialog;

	private LoadMapWithSiteDetailsAsyncTask mLoadMapWithSiteDetailsAsyncTask;
	private MapHelper mMapHelper;
	private ConnectivityService mConnectivityService;
	/**
	 * Set when the exit dialog fragment is confirmed, so pauseStopRecording finishes directly
	 * instead of asking again.
	 */
	private boolean mUserConfirmedExit;
	private Intent mResponseIntent;
	/**
	 * Shared with GpsPlaybackController through setRecordingState; it holds the started flag,
	 * elapsed seconds and recorded points, and may be restored from JSON before loadRecordingState
	 * runs.
	 */
	private RecordingState mRecordingState;
	/**
	 * Ticks once per second: it counts a second, updates the duration and distance labels, and
	 * reposts itself. handleRecordingStarted posts the first tick, and stopDurationTimer and
	 * onDestroy remove it. After 90 ticks mSecondsRecording is 90, and that value is what
	 * formatDuration receives.
	 */
	protected Runnable mDurationRunnable = new Runnable() {
		@Override
		public void run() {
			mRecordingState.mSecondsRecording++;

			mDurationTextView.setText(DurationFormatter.formatDuration(mRecordingState.mSecondsRecording));
			// The distance is recomputed over the whole point list on every tick rather than
			// accumulated, so each tick costs more as more points are recorded.
			double distance = DistanceTraveledHelper.calculateDistanceInMeters(mRecordingState.mRecordedPoints);
			String formattedDistance = FormatHelper.getDistanceDisplayText(UserServiceFactory.getInstance()
							.getLoggedInUser(),
					distance);

			mDistance.setText(formattedDistance);
			// Reposting keeps the timer running until removeCallbacks is called; the seconds count
			// ticks, not wall-clock time.
			mDurationHandler.postDelayed(this, 1000);
		}
	};
	private ICommunicator mCommunicator;
	private GpsPlaybackController mGpsController;
	private EventBus mEventBus;
	private BuzzerService mBuzzerService;
	private RecordService mRecordService;
	private TextView mSpeedTextView;
	/**
	 * Set by handleGPSStatusUpdate and passed to enableTrackingBadGps on each position update
	 * while recording.
	 */
	private boolean mBadGpsDetected;

	private VehicleInfoBottomSheetFragment mBottomSheetFragment;
	protected Handler mDurationHandler;

	private AlertDialog mExitConfirmationDialog;

	@BindView(R.id.imgGpsStatus)
	ImageView mImgGpsStatus;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for the whole recording session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_record_path2);
		ButterKnife.bind(this);

		Bundle extras = getIntent().getExtras();
		// Missing extras fall back to -1, -1 and "", and the check below rejects those values.
		mSiteId = extras.getLong(LOCATION_ID, -1);
		mRecordingType = extras.getInt(RECORDING_TYPE, -1);
		mFileToRecordTo = extras.getString(FILE_TO_RECORD_TO, "");
		mShowLocationBoundaries = extras.getBoolean(SHOW_BOUNDARIES);
		mShowBoundaryObstacles = extras.getBoolean(SHOW_BOUNDARY_OBSTACLES);

		// Get Vehicle Config and set it in the PathPlannerService
		PathPlannerServiceFactory.getInstance().setSelectedPlannerVehicleConfig(
				VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration());

		if (mSiteId == -1 || mRecordingType == -1 || mFileToRecordTo.equals(""))
		{
			setResult(RecordActivity.INVALID_INPUT);
			finish();
		}

		// The title comes from the recording type; for example, type 2 gives record_obstacle.
		switch (mRecordingType)
		{
			case BOUNDARY_RECORDING:
				title = getString(R.string.record_boundary);
				break;
			case OBSTACLE_RECORDING:
				title = getString(R.string.record_obstacle);
				break;
			case PATH_RECORDING:
				title = getString(R.string.record_path);
				break;
			default:
				setResult(RecordActivity.INVALID_INPUT);
				finish();
		}
		// configureToolbar reads title, so it must run after the switch above.
		configureToolbar();

		// Created once here and filled in by finishRecording.
		mResponseIntent = new Intent();

		mDurationTextView = (TextView) findViewById(R.id.duration);
		mSpeedTextView = (TextView) findViewById(R.id.speed);
		mDistance = (TextView) findViewById(R.id.progress);

		// Both handlers are created on the main thread, so the duration and watchdog runnables run
		// on the UI thread.
		mMapLoadedHandler = new Handler();
		mDurationHandler = new Handler();

		mCommunicator = CommunicatorWrapper.getInstance();
		mGpsController = new GpsPlaybackController();
		mEventBus = ApplicationBus.getEventBus();
		// Used to sound a short beep when the GPS status becomes unusable for steering.
		mBuzzerService = new BuzzerService(mEventBus, null);

	}


	void configureToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up arrow goes through onBackPressed, so a started recording still asks for
				// confirmation.
				onBackPressed();
				return true;


			default:


				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds the launch intent for this screen. The output path comes from
	 * FileHelper.getPathRecordingFile for the site, so the caller can look for the recorded data
	 * in the same place.
	 */
	public static Intent recordIntent(Context context, long siteId, int recordingType,
									  boolean showBoundaries, boolean showBoundaryObstacles) {

		Intent recordIntent = new Intent(context, RecordActivity.class);
		recordIntent.putExtra(LOCATION_ID, siteId);
		recordIntent.putExtra(RECORDING_TYPE, recordingType);
		recordIntent.putExtra(SHOW_BOUNDARIES, showBoundaries);
		recordIntent.putExtra(SHOW_BOUNDARY_OBSTACLES, showBoundaryObstacles);

		String fileToStoreRecordedDataTo = FileHelper.getPathRecordingFile
				(siteId).getAbsolutePath();
		recordIntent.putExtra(FILE_TO_RECORD_TO, fileToStoreRecordedDataTo);
		return recordIntent;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps event delivery and the vehicle
		// keep-alive limited to the time the screen is in the foreground.
		mEventBus.register(this);
		startVehicleKeepAliveEvent();
		hideSystemUI();

		// A load still in progress keeps its dialog and finishes on its own.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}

		// Indeterminate dialog, dismissed by dismissProgressDialog from loadRecordingState, the
		// watchdog path or onLocationLoadedError.
		mProgressDialog = ProgressDialog.show(this, getString(R.string.progress_loading_map_title),
				getString(R.string.progress_loading_location_msg), true);

		// The first resume requests the map asynchronously; later resumes already have it and go
		// straight on to the site and state loading.
		if (mMap == null) {
			getMap();
		}
		else {
			retrieveLocationIfNeeded();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mEventBus.unregister(this);
		stopVehicleKeepAliveEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending callbacks so that neither runnable touches views after the activity is
		// destroyed.
		mDurationHandler.removeCallbacks(mDurationRunnable);
		mMapLoadedHandler.removeCallbacks(mMapLoadedRunnable);
		disposeOfServices();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The recording state is saved as Gson JSON so that elapsed time and points survive
		// recreation.
		outState.putString(RECORDING_STATE, new Gson().toJson(mRecordingState));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// An empty string means nothing was saved. If parsing fails, the error is reported and
		// mRecordingState is left as it is, so loadRecordingState can create a fresh state.
		String stateJson = savedInstanceState.getString(RECORDING_STATE, "");
		if (stateJson.equals("")) return;
		try {
			mRecordingState = new Gson().fromJson(stateJson, RecordingState.class);
		} catch (Exception e)
		{
			ErrorReporter.reportError("Unable to parse Recording JSON: " + e.getMessage());
		}
	}

	private void disposeOfServices() {
		// Services only exist once the recording state has been loaded
		if (mRecordService != null) {
			mRecordService.dispose();
		}
		if (mConnectivityService != null) {
			mConnectivityService.dispose();
		}
	}

	private void getMap() {
		Log.d(TAG, "Getting Map");
		// getMapAsync leads back to onMapReady once the map object exists.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	private void retrieveLocationIfNeeded() {
		Log.d(TAG, "Loading Location If Needed");
		// The site is loaded only once; onLocationLoaded sets mSite, so later calls go straight to
		// loadRecordingState.
		if (mSite == null) {
			mLoadMapWithSiteDetailsAsyncTask = new LoadMapWithSiteDetailsAsyncTask
					(mMap, mSiteId, RecordActivity.this);
			mLoadMapWithSiteDetailsAsyncTask.setLocationLoadedListener(RecordActivity.this);
			mLoadMapWithSiteDetailsAsyncTask.execute();
		} else {
			loadRecordingState();
		}
	}


	protected void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.d(TAG, "Map Ready");
		mMap = googleMap;
		// Continues the chain: the site load needs the map instance it was given.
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
	 * Loading any previous known state
	 */
	private void loadRecordingState() {
		// Can run several times (on later resumes, from onMapLoaded and from the watchdog), so
		// each part is guarded to run only the first time.
		Log.d(TAG, "Loading Recording State");

		/**
		 * Only initialize if null, meaning the activity just started
		 */
		if (mRecordingState == null)
		{
			mRecordingState = new RecordingState();
			mRecordingState.mFileToRecordTo = mFileToRecordTo;
		}
		// Services are created only once. The controller gets its state, map helper and listener
		// before enableUpdates and startTrackingVehicle, so the first update already sees them.
		if (mRecordService == null)
		{
			mConnectivityService = new ConnectivityService(this, ApplicationBus.getEventBus());
			mRecordService = new RecordService(this, mCommunicator);
			mRecordService.sanityCheck(mFileToRecordTo);
			mGpsController.setRecordingState(mRecordingState);
			mGpsController.setMapHelper(mMapHelper);
			mGpsController.setActivityGpsNotifications(this);

			mGpsController.enableUpdates();
			mConnectivityService.handleConnectivity();
			mGpsController.startTrackingVehicle();
		}
		// Runs even when the services already exist, which closes the dialog opened by a later
		// onResume.
		dismissProgressDialog();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Nulling the dialog lets the next onResume start a load check again.
			mProgressDialog = null;
		}
		// Immersive flags are applied again after the dialog closes.
		hideSystemUI();
	}

	@Override
	public void onLocationLoaded(MapHelper mapHelper, Site site) {
		Log.d(TAG, "Location Loaded");
		mMapHelper = mapHelper;
		mSite = site;
		mLocationLoaded = true;

		// If the map has not loaded within the watchdog delay, loading carries on without it.
		startMapLoadedWatchdog();
	}

	@Override
	public void onLocationLoadedError(String error) {
		Log.d(TAG, "Error Loading Location: " +error);
		dismissProgressDialog();
		// A failed site load ends the screen with INVALID_INPUT.
		setResult(RecordActivity.INVALID_INPUT);
		finish();
	}


	@Override
	@SuppressLint("NewApi")
	public void handleConnectivityChange(boolean connected) {
		mConnected = connected;
		if (!mConnected) {
			if (mRecordService != null && mRecordService.isRecording()) {
				updateUIToNonRecordingState();
				String message = getString(R.string.recording_no_vehicle_connected);
				String title = getString(R.string.record);
				displayConnectivityErrorMessage(title, message);
			}
		}
		else {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	private void updateUIToNonRecordingState() {
		Log.e(TAG, "updateUIToNonRecordingState: " );
		toggleRecordingButtonOff();
		stopDurationTimer();
	}

	protected void stopDurationTimer() {
		Log.e(TAG, "stopDurationTimer: " );

		mDurationHandler.removeCallbacks(mDurationRunnable);
	}

	private void toggleRecordingButtonOff() {
		// Only clears the animation; the icon changes are made by the recording callbacks.
		mStartButton.clearAnimation();

	}

	/**
	 * Watchdog posted 3000 ms after the site loads; if the map still has not loaded, it continues
	 * through showMapLoadingError.
	 */
	protected Runnable mMapLoadedRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMapLoaded == false)
                {
				showMapLoadingError();
			}
		}
	};

	protected Handler mMapLoadedHandler;

	public void startMapLoadedWatchdog() {
		Log.d(TAG, "Map WatchDog Started:");
		mMapLoadedHandler.postDelayed(mMapLoadedRunnable, 3000);
	}

	/**
	 * Marks the map as loaded so that a late onMapLoaded does nothing, then loads the state; no
	 * message is shown to the user.
	 */
	private void showMapLoadingError() {
		mMapLoaded = true;
		loadRecordingState();
	}

    /**
     * Record button toggle, allowed only with steering-grade GPS. While actively recording it
     * pauses and reveals the stop button. When not recording or paused, it starts or resumes into
     * the output file and hides the stop button, so stop is only reachable while paused.
     */
    @OnClick(R.id.record)
    public void startRecording() {
        if (!mGpsController.isValidForSteering()) {
            displayConnectivityErrorMessage(getString(R.string.poor_gps),
                    getString(R.string.recording_gps_not_valid));
        } else {
            if (mRecordService.isRecording() && !mRecordService.isPaused()) {
                Log.d(TAG, "Already Recording");
                mRecordService.pauseRecording();

                endButton.setVisibility(View.VISIBLE);

            } else {
                // Icon and timer changes follow later through handleRecordingStarted.
                mRecordService.startOrResumeRecording(new File(mFileToRecordTo));

                endButton.setVisibility(View.GONE);

                Log.d(TAG, "Starting Or Resuming Recording");
            }
        }
    }

	private void displayConnectivityErrorMessage(String title, String message) {
		// Kept in mDialog so handleConnectivityChange can dismiss it; the GPS warning from
		// startRecording uses the same slot.
		mDialog = new AlertDialog.Builder(this,R.style.CustomAlertDialogStyle)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(this.getString(R.string.text_ok), null)
				.show();
	}

    @OnClick(R.id.stop)
    void stopRecording() {

        // Acts only when the service reports it is not recording; otherwise the press is ignored.
        if (mRecordService != null && !mRecordService.isRecording()) {

            pauseStopRecording();
        }
	}


	@Override
	public void handleSpeedUpdate(double speedMPS) {
		// Converts the speed for display, for example 5 m/s to 18 km/h; the label is then set on
		// the UI thread whichever thread reports the speed.
		double speedInKph = Conversion.metersPerSecondToKilometersPerHour(speedMPS);

		final String formattedSpeed = FormatHelper.getSpeedDisplayText(UserServiceFactory
						.getInstance().getLoggedInUser(),
				speedInKph);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSpeedTextView.setText(formattedSpeed);
			}
		});
	}

	@Override
	public void handleGPSStatusUpdate(long gpsStatus) {
		// Every unusable status sounds a short beep; the flag is then read on each position update
		// while recording.
		boolean isExtendedStatusAcceptableForSteering = GPSExtendedStatusHelper.validForSteering(gpsStatus);
		if (!isExtendedStatusAcceptableForSteering)
		{
			mBuzzerService.startShortBuzzer();
			mBadGpsDetected = true;
		} else {
			mBadGpsDetected = false;
		}
	}


	@Override
	public void handleGPSPositionUpdate(LatLng latLng, final  double headingRad, double speed) {

		// The heading is shown only once recording has started. For example, a heading of pi/2
		// radians is displayed as 90.00 followed by the degree symbol.
		if (mRecordingState.mStarted) {

			mGpsController.enableTrackingBadGps(mBadGpsDetected);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {


					txtHeading.setText(String.format("%.2f",Conversion.radiansToDegrees(headingRad))+getString(R.string.degree_symbol));


				}
			});
		}
	}


	@Override
	public void handleUnexpectedRecordingState(PathRecordingState pathRecordingState) {

	}

	@Override
	public void handleRecordingStarted() {
		// Nothing in this class resets mStarted after a pause or stop; finishRecording and
		// onBackPressed rely on it.
		mRecordingState.mStarted = true;
		mGpsController.recordVehiclePosition();
		// The first duration tick comes one second after the start.
		mDurationHandler.postDelayed(mDurationRunnable, 1000);

		hideSystemUI();

		mStartButton.setImageResource(R.drawable.ic_pause);
	}

	@Override
	public void handleRecordingPaused() {
		updateUIToNonRecordingState();
		mStartButton.setImageResource(R.drawable.ic_record);
		// Stops adding positions while paused; startOrResumeRecording leads back to
		// handleRecordingStarted, which starts recording positions again.
		mGpsController.stopRecordingVehiclePosition();
	}

	@Override
	public void handleRecordingStopped() {
		updateUIToNonRecordingState();
		mStartButton.setImageResource(R.drawable.ic_record);

		mGpsController.stopRecordingVehiclePosition();

	}

	@Override
	public void handleRemoteSwitchPress(int switchId) {
		// The switch id is ignored. While recording, the press pauses; otherwise it goes through
		// the same GPS check as the record button.
		if (mRecordService.isRecording()) {
			pauseStopRecording();
		} else {
			startRecording();
		}
	}

	@Override
	public void onDialogExitConfirmed(DialogFragment fragment) {
		// The flag is set before stopping, so a pauseStopRecording triggered afterwards finishes
		// without asking again.
		mUserConfirmedExit = true;
		mRecordService.stopRecording();
		finishRecording();
	}

	@Override
	public void onDialogExitCancelled(DialogFragment fragment) {
		hideSystemUI();
	}

	/**
	 * Reports what was recorded. Never started gives RESULT_NOTHING_RECORDED; started but with
	 * null or zero points also gives RESULT_NOTHING_RECORDED; started with, say, 12 points gives
	 * Activity.RESULT_OK. The extras are attached in every case.
	 */
	private void finishRecording() {
		// Set to result so the calling activity knows what file to look for the recorded data in
		mResponseIntent.putExtra(RECORDING_TYPE, mRecordingType);
		mResponseIntent.putExtra(FILE_TO_RECORD_TO, mFileToRecordTo);
		mResponseIntent.putExtra(RECORDING_STATE, new Gson().toJson(mRecordingState));

		// nothing recorded
		if (!mRecordingState.mStarted)
		{
			RecordActivity.this.setResult(RecordActivity.RESULT_NOTHING_RECORDED, mResponseIntent);
		}
		else if (mRecordingState.mRecordedPoints == null || mRecordingState.mRecordedPoints.size() == 0)
		{
			RecordActivity.this.setResult(RecordActivity.RESULT_NOTHING_RECORDED, mResponseIntent);
		}
		else
		{
			RecordActivity.this.setResult(Activity.RESULT_OK, mResponseIntent);
		}

		finish();

		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

    public void pauseRecording(View v) {
        pauseStopRecording();
    }

    /**
     * Pauses when recording. Otherwise it asks for confirmation before finishing, unless exit was
     * already confirmed.
     */
    private void pauseStopRecording() {
        if (mRecordService.isRecording()) {
            mRecordService.pauseRecording();
        }
        else
        {
            if (!mUserConfirmedExit)
            {
                exit();
            }
            else {
                finishRecording();
            }
        }
    }

	/**
	 * Yes calls finishRecording, so the result extras are set. The back-press dialog, by contrast,
	 * finishes without them.
	 */
	public void exit() {
		new AlertDialog.Builder(this,R.style.CustomAlertDialogStyle)
				.setTitle(R.string.confirmation)
				.setMessage(R.string.are_you_sure_you_want_to_end_recording)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finishRecording();
					}
				})
				.setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Delivered on a background thread; the controller is fed there, and the icon update is passed
	 * to the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(GpsEvent event) {
		mGpsController.onEvent(event);
		updateGpsStatusIcon(event);
	}

	private void updateGpsStatusIcon(final GpsEvent update) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Zero satellites shows the disabled icon; otherwise the icon shows whether the
				// controller considers the fix valid for steering.
				if (update.gpsUpdate.satelliteCount == 0) {
					mImgGpsStatus.setImageResource(R.drawable.ic_gps_disabled);
				}
				else {
					mImgGpsStatus.setImageResource(
							mGpsController.isValidForSteering() ? R.drawable.ic_gps_fixed :
									R.drawable.ic_gps_not_fixed);
				}

			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(VehicleConnectionEvent event) {
		// On disconnect, an empty Gps update is passed straight to the GPS handler rather than
		// through the bus, so the controller and the icon both see it.
		if (!event.connected) {
			onEvent(new GpsEvent(new Gps()));
		}
	}

	@OnClick(R.id.imgWifi)
	void showWifiInfo() {
		// Creates a sheet only when none is attached, replacing the bottom_sheet container and
		// adding the change to the back stack.
		if (mBottomSheetFragment == null || !mBottomSheetFragment.isAdded()) {
			mBottomSheetFragment = new VehicleInfoBottomSheetFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.bottom_sheet, mBottomSheetFragment);
			ft.addToBackStack("AddBoomConfigurationDialogFragment");
			ft.commit();

			BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
			bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_sheet_peek_height));

			// The menu moves up by any amount the peek height exceeds the info height, or stays
			// put otherwise. For example, a peek height of 120 and an info height of 80 give a
			// translation of -40.
			float difference = (getResources().getDimension(R.dimen.bottom_sheet_peek_height) -
					getResources().getDimension(R.dimen.bottom_playback_info_height));

			translatePlaybackMenuView((difference > 0 ? difference : 0.0f) * -1.0f);
		}
	}

	protected void startVehicleKeepAliveEvent() {
		mEventBus.post(new VehicleStartKeepAliveEvent());
	}

	protected void stopVehicleKeepAliveEvent() {
		mEventBus.post(new VehicleStopKeepAliveEvent());
	}

	@Override
	public void onVehicleInfoBottomSheetDismissed() {
		translatePlaybackMenuView(0.0f);
	}

	@Override
	public void onVehicleInfoBottomSheetExpanded() {}

	public void translatePlaybackMenuView(float translation) {
		// 300 ms slide; 0 returns the menu to its resting place when the sheet is dismissed.
		mRecordMenuView.animate().translationY(translation).setDuration(300).start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// MotionEvent reported directly to Activity
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// A touch-down outside the visible sheet closes it; the event is still dispatched as
			// normal afterwards.
			if (mBottomSheetFragment != null && mBottomSheetFragment.isAdded() && mBottomSheetFragment.getBehavior() != null ) {

				Rect outRect = new Rect();
				findViewById(R.id.bottom_sheet).getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					mBottomSheetFragment.onCloseBtnClicked();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Once recording has started, back asks for confirmation; otherwise the default back
		// behaviour applies.
		if (mRecordingState != null && mRecordingState.mStarted) {
			showExitConfirmationDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showExitConfirmationDialog() {
		// The dialog is built once and shown again on later presses. Exit calls finish without
		// finishRecording, so no result extras are set on this path.
		if (mExitConfirmationDialog == null)
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this,R.style.CustomAlertDialogStyle);
		builder.setTitle(getString(R.string.exit_confirmation))
				.setMessage(getString(R.string.cancel_and_exit_recording_without_saving))
				.setPositiveButton(getString(R.string.text_exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(getString(R.string.cancel), null);

		mExitConfirmationDialog = builder.show();
		} else {
			mExitConfirmationDialog.show();
		}
	}

}
