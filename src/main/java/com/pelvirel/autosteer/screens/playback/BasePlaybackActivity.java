/*
 * Binds the layout and reads the work order and site ids from the intent. Once the activity is
 * resumed and the map is ready, it loads the work order details in the background and hands them
 * to the subclass through onWorkOrderLoaded. While resumed, it listens on the event bus and
 * forwards GPS, steering and path events to the subclass's controller. It adds duration, maximum
 * speed, cross-track offsets and interrupts to the loaded AutoSteerResults. Play and stop go
 * through the abstract controller methods, and finishing hands control to an
 * UpdateWorkOrderStatusTask whose callbacks end this screen.
 */
package com.pelvirel.autosteer.screens.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.synerix.utils.ApplicationBus;
import com.synerix.model.PathPlaybackState;
import com.pelvirel.R;
import com.pelvirel.autosteer.controllers.BasePlaybackController;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.GuidanceEvent;
import com.pelvirel.autosteer.eventbus.InvertVehicleDirectionEvent;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.eventbus.SteeringStopStatisticsEvent;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.autosteer.helpers.AutoSteerMessageHelper;
import com.pelvirel.autosteer.helpers.GPSExtendedStatusHelper;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.autosteer.models.AutoSteerInterrupt;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.models.WorkOrderDetail;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.services.ConnectivityService;
import com.pelvirel.autosteer.services.CrossTrackService;
import com.pelvirel.autosteer.services.SteeringStatusService;
import com.pelvirel.autosteer.tasks.RetrieveWorkOrderTaskFactory;
import com.pelvirel.autosteer.ti7.messages.InvertVehicleDirectionMessage;
import com.pelvirel.autosteer.ti7.messages.SendPathPointsMessage;
import com.pelvirel.autosteer.ti7.messages.SteeringStopStatisticsMessage;
import com.pelvirel.autosteer.ti7.models.RemoteAccessStatusSignal;
import com.pelvirel.autosteer.ti7.models.SteeringStopStatistics;
import com.pelvirel.gps.controllers.GpsPlaybackController;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.DurationFormatter;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.SpeedHelper;
import com.pelvirel.listeners.IConnectivityListener;
import com.pelvirel.listeners.IPlaybackListener;
import com.pelvirel.listeners.IRemoteSwitchListener;
import com.pelvirel.listeners.ISteeringStatusListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.screens.ReplayResultsActivity;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.controllers.SprayController;
import com.pelvirel.tasks.UploadWorkOrderTask;
import com.pelvirel.tasks.v2.UpdateWorkOrderStatusTask;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.utilities.Logger;
import com.pelvirel.utilities.WiFiUtilities;
import com.pelvirel.widgets.CustomSnackbar;
import com.pelvirel.widgets.PlaybackMenuView;
import com.pelvirel.widgets.SteeringAdjustmentsView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen a work order runs in with autosteer: a map of the work order, the vehicle's position
 * from the controller, the play, stop and finish buttons, and the duration and progress of the
 * work. Subclasses own the path (SmartGuide rows, or a recorded path) and its controller; this
 * class loads the work order, passes the vehicle's events on to that controller, keeps the replay
 * results, and saves and finishes the work order.
 */
public abstract class BasePlaybackActivity extends AppCompatActivity implements OnMapReadyCallback,
        IActivityGpsNotifications, IPlaybackListener, ISteeringStatusListener, IRemoteSwitchListener,
        IConnectivityListener, GPSService.DebugGPSListener, UpdateWorkOrderStatusTask.OnWorkOrderTaskListener,
        VehicleInfoBottomSheetFragment.OnVehicleInfoBottomSheetListener {

    /**
     * Intent extras read in onCreate; a missing extra leaves that id at -1.
     */
    public static final String WORK_ORDER_ID = "WorkOrderId";
    public static final String SITE_ID = "SiteId";

    /**
     * Remaining path points below which the end of the path is near. Points are fed 0.2 m apart,
     * so this is the last 10 m of a path.
     */
    public static final int NEAR_END_OF_PATH_POINTS = 50;

    protected String TAG = BasePlaybackActivity.class.getSimpleName();

    protected ViewGroup workOrderSummaryWrapperLayout;
    ViewGroup workOrderSummary;
    Toolbar toolbar;
    TextView durationTxt;
    View btnStop;
    protected View rowsToggle;
    protected View cleanupToggle;
    TextView debugInfo;
    TextView steeringStatus;
    TextView txtCrossTrackDistance;
    ViewGroup debugContainer;
    protected TextView mSpeedTextView;
    ViewGroup recapInfoBox;
    protected View mPathStatusContainer;
    TextView playbackSpeed;
    protected TextView playbackProgress;
    TextView playbackDuration;
    TextView playbackPausedProgress;
    TextView playbackPausedDuration;
    TextView heading;
    protected TextView txtPathName;
    TextView txtDistance;
    TextView txtMeanError;
    TextView txtRmsError;
    TextView txtSpeed;
    TextView txtStatistics;
    protected ImageButton steeringToggle;
    ImageView mImgRemoteAccess;
    protected PlaybackMenuView mPlaybackMenuView;
    View mNoteInfoChevron;
    View mPathInfoChevron;
    protected ImageView mImgGpsStatus;
    protected BottomNavigationView mBottomNavigationMenuPlayback;
    View layoutHeadingContainer;
    /**
     * Read by both button state methods, so it must be set before the first setButtonPausedState
     * call.
     */
    List<View> workOrderMenuButtons;

    protected GoogleMap mMap;
    protected MapHelper mMapHelper;
    protected EventBus eventBus;
    protected com.pelvirel.wrapper.ICommunicator mCommunicator;
    protected GpsPlaybackController gpsPlaybackController;
    /**
     * Never assigned in this class; each bus handler below skips it while it is null, so vehicle
     * events that come before it is set are dropped.
     */
    protected BasePlaybackController mController;
    protected BuzzerService mBuzzerService;
    protected SteeringStatusService mSteeringStatusService;
    protected CrossTrackService mCrossTrackService;
    protected ConnectivityService mConnectivityService;
    protected WorkOrderService mWorkOrderService;
    protected ReplayService mReplayService;
    /**
     * Holds the work order load and is unsubscribed in onDestroy, so a late result does not reach
     * a destroyed activity.
     */
    protected CompositeSubscription mCompositeSubscription;

    protected long mWorkOrderId;
    protected long mSiteId;
    protected WorkOrder mWorkOrder;
    protected WorkOrderDetail mWorkOrderDetail;
    protected Replay mReplay;
    protected Site mSite;
    protected AutoSteerResults mAutoSteerResults = new AutoSteerResults();
    protected SprayController mSprayController;

    /** Set once the path is drawn and the vehicle can be steered along it. */
    protected boolean mPathLoaded;
    /**
     * Guards loadWorkOrderIfNeeded against a second load while one runs. It is cleared on error
     * and on pause, so the next resume or map callback can load again.
     */
    private boolean mWorkOrderLoadStarted;
    /** Set once a work order's saved state has been loaded into this screen. */
    protected boolean mStateRestored;
    /** Set once the finished work order has been saved, so no in-progress state is saved after it. */
    protected boolean mStateSaved;
    /**
     * The last state given to handleConnectivityChange; while false, play is refused and its
     * button hidden.
     */
    protected boolean mConnected;
    /**
     * Updated on every GPS status, but passed to the track recorder only while the duration timer
     * runs.
     */
    protected boolean mBadGpsDetected;

    /**
     * Made on the main thread in onCreate, so the duration runnable also runs on the main thread.
     */
    protected Handler mDurationHandler;
    protected boolean mDurationTimerStarted;
    /**
     * Counts the seconds of work while steering: one tick a second, reposting itself until
     * stopDurationTimer removes it.
     */
    protected Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting after the work measures each second from the end of the last tick, so the
            // count can fall slightly behind clock time over a long run.
            mAutoSteerResults.mRecordingState.mSecondsRecording++;
            loadWorkOrderDuration();
            mDurationHandler.postDelayed(this, 1000);
        }
    };

    /** Lets one background replay update run at a time; calls in between are skipped. */
    protected boolean mReadyForNextReplayUpdate = true;

    private Unbinder mUnbinder;
    private AlertDialog mDialog;
    /**
     * Non-null exactly while the adjustments panel is shown; onBackPressed and
     * openSteeringCalibration both test it.
     */
    private View mSteeringAdjustmentsView;
    private VehicleInfoBottomSheetFragment mBottomSheetFragment;
    private ViewGroup mSteeringAdjustmentsContainer;
    /**
     * Set once, so the bottom menu is set up on the first load only and not again after each
     * reload on resume.
     */
    private boolean mBottomNavigationMenuSet;

    /**
     * Called on the main thread after the base has taken the work order, replay, results and site
     * from the details, and before the paused buttons are drawn.
     */
    public abstract void onWorkOrderLoaded(WorkOrderDetail workOrderDetail);

    /** True once playback has started on this work order. */
    public abstract boolean hasStarted();

    /**
     * Decides whether leaving is allowed, whether stop requests are sent, and whether vehicle
     * updates are logged to the results.
     */
    public abstract boolean isPlaying();

    /**
     * Called from onPlayClicked only after the work order, connection and GPS checks have passed.
     */
    public abstract void startControllerPlayback();

    public abstract void stopControllerPlayback();

    public abstract double getPathDistanceInMeters();

    public abstract FragmentManager getActivitySupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while a work order runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playback);
        // Must come before any view field below is used.
        mUnbinder = ButterKnife.bind(this);
        mSteeringAdjustmentsContainer = findViewById(R.id.layoutSteeringAdjustments);

        Bundle extras = getIntent().getExtras();
        // Without extras both ids are -1, and the work order is then looked up with -1.
        mWorkOrderId = extras != null ? extras.getLong(WORK_ORDER_ID, -1) : -1;
        mSiteId = extras != null ? extras.getLong(SITE_ID, -1) : -1;

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The shared bus used for every vehicle message this screen sends and receives.
        eventBus = ApplicationBus.getEventBus();
        mCommunicator = com.pelvirel.wrapper.CommunicatorWrapper.getInstance();
        mWorkOrderService = WorkOrderServiceFactory.getInstance();
        mReplayService = ReplayServiceFactory.getInstance();
        mCompositeSubscription = new CompositeSubscription();
        mDurationHandler = new Handler();
        gpsPlaybackController = new GpsPlaybackController();
        mBuzzerService = new BuzzerService(eventBus, null);
        mSteeringStatusService = new SteeringStatusService(this, this, eventBus);
        mCrossTrackService = new CrossTrackService();
        mMapHelper = new MapHelper();

        // Loaded synchronously so getWorkOrder has a value before the detailed load finishes; the
        // detail's work order replaces it later.
        mWorkOrder = mWorkOrderService.getWorkOrder(mWorkOrderId);

        // These controls stay hidden until the playing state or code outside this class shows
        // them.
        steeringToggle.setVisibility(View.GONE);
        rowsToggle.setVisibility(View.GONE);
        cleanupToggle.setVisibility(View.GONE);
        btnStop.setVisibility(View.GONE);
        mPathStatusContainer.setVisibility(View.GONE);
        recapInfoBox.setVisibility(View.GONE);
        mImgRemoteAccess.setVisibility(View.GONE);
        // The raw GPS readout is for support users only.
        debugContainer.setVisibility(UserServiceFactory.getInstance().hasSupportRole() ? View.VISIBLE : View.GONE);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady may come before or after onResume; both call loadWorkOrderIfNeeded, which
        // starts a load only once both have happened.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering also delivers the sticky GuidanceEvent and SteeringStopStatisticsEvent at
        // once, since those subscribers are sticky.
        eventBus.register(this);
        // Paired with stopVehicleKeepAliveEvent in onPause, so keep-alives are asked for only
        // while this screen is in front.
        startVehicleKeepAliveEvent();
        hideSystemUI();
        // The sticky connection state arrives at once and is handled in handleConnectivityChange.
        mConnectivityService = new ConnectivityService(this, eventBus);
        loadWorkOrderIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer stops when the screen leaves the foreground, and a later resume does not
        // restart it; only handlePlayBackStarted does.
        stopDurationTimer();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        stopVehicleKeepAliveEvent();
        if (mConnectivityService != null) {
            mConnectivityService.dispose();
            mConnectivityService = null;
        }
        // Clearing these makes the next resume reload the work order and draw the path again, and
        // play stays refused until that load is done.
        mPathLoaded = false;
        mWorkOrderLoadStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any tick still queued, so the runnable does not touch views after destroy.
        mDurationHandler.removeCallbacks(mDurationRunnable);
        mBuzzerService.dispose();
        mCompositeSubscription.unsubscribe();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback must be stopped before leaving, so that the vehicle does not keep steering a path
     * this screen no longer shows.
     */
    @Override
    public void onBackPressed() {
        if (mPlaybackMenuView != null && !mPlaybackMenuView.canGoBack()) {
            return;
        }
        // While the adjustments panel is open, back only closes it, and only when the panel allows
        // removal; back never leaves the screen in that state.
        if (mSteeringAdjustmentsView != null) {
            if (((SteeringAdjustmentsView) mSteeringAdjustmentsView).isRemovable()) {
                hideSteeringAdjustments();
            }
            return;
        }
        if (isPlaying()) {
            makeToast(getString(R.string.stop_playback_before_leaving));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMapHelper.setMap(mMap);
        // The satellite view is set on each map ready; changeMapType switches it later.
        mMapHelper.setSatelliteMap();
        loadWorkOrderIfNeeded();
    }

    /**
     * The work order is loaded again on each resume once the map is there, since pausing disposes
     * of the path's controller and services.
     */
    protected void loadWorkOrderIfNeeded() {
        // Needs the map, a resumed activity and no load in progress, so whichever of onResume and
        // onMapReady comes last starts the load.
        if (mMap == null || mWorkOrderLoadStarted || !isResumed()) {
            return;
        }
        mWorkOrderLoadStarted = true;
        // The map and the vehicle marker are cleared first, so the path drawn after this load does
        // not sit on top of the one from before the pause.
        mMap.clear();
        gpsPlaybackController.resetVehicleMarker();
        // The details are fetched on the io scheduler and delivered on the main thread, where
        // onNext touches views.
        mCompositeSubscription.add(RetrieveWorkOrderTaskFactory.getInstance().getWorkOrderDetails(mWorkOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkOrderDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Unable to load work order " + mWorkOrderId + " - " + e.getLocalizedMessage());
                        // Cleared so a later resume or map callback can try the load again.
                        mWorkOrderLoadStarted = false;
                        makeToast(getString(R.string.unable_to_load_work_order));
                    }

                    @Override
                    public void onNext(WorkOrderDetail workOrderDetail) {
                        onWorkOrderDetailLoaded(workOrderDetail);
                    }
                }));
    }

    protected void onWorkOrderDetailLoaded(WorkOrderDetail workOrderDetail) {
        // A detail that comes while the activity is finishing, or one without a work order, is
        // dropped and nothing is shown.
        if (isFinishing() || workOrderDetail.getWorkOrder() == null) {
            return;
        }
        mWorkOrderDetail = workOrderDetail;
        mWorkOrder = workOrderDetail.getWorkOrder();
        mReplay = workOrderDetail.getReplay();
        // From here on, the duration timer, speed logging and interrupts add to the saved results
        // of this work order, not to the empty object made at construction.
        mAutoSteerResults = workOrderDetail.getAutoSteerResults();
        mSite = mWorkOrder.getSite();
        if (mSite != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mSite.getName());
        }
        if (mWorkOrder.getPath() != null) {
            txtPathName.setText(mWorkOrder.getPath().getName());
        }
        // The subclass runs before setButtonPausedState, so flags it sets while loading already
        // decide whether play shows.
        onWorkOrderLoaded(workOrderDetail);
        if (!mBottomNavigationMenuSet) {
            mBottomNavigationMenuSet = true;
            setUpBottomNavigationMenu();
        }
        setButtonPausedState();
    }

    public WorkOrder getWorkOrder() {
        return mWorkOrder;
    }

    /**
     * Shows the tabs under the map. The base shows the notes of the work order only.
     */
    protected void setUpBottomNavigationMenu() {
        mBottomNavigationMenuPlayback.setVisibility(View.VISIBLE);
    }

    //region Buttons

    protected void onPlayClicked() {
        // mStateRestored and mPathLoaded are never set true in this class, so a tap or a remote
        // switch press does nothing until the code that sets them has run.
        if (mWorkOrder == null || !mStateRestored || !mPathLoaded) {
            return;
        }
        if (!mConnected) {
            showAutoSteerMessage(AutoSteerMessageHelper.getVehicleConnectionError());
            return;
        }
        // The checks run in order, connection first and then GPS quality, and only the first
        // failing one is shown.
        if (!gpsPlaybackController.isValidForSteering()) {
            displayConnectivityErrorMessage(getString(R.string.poor_gps), getString(R.string.gps_quality_is_not_adequate_for_steering));
            return;
        }
        recapInfoBox.setVisibility(View.GONE);
        // The cross-track service takes the current position as the start of this run before
        // steering is asked for.
        mCrossTrackService.setPlaybackStartPosition(mAutoSteerResults.currentPosition);
        mSteeringStatusService.enableUpdates();
        startControllerPlayback();
    }

    protected void stopPlayback() {
        // The buttons and timer go to paused at once, without waiting for the controller's stopped
        // callback.
        stopControllerPlayback();
        onPlaybackPaused();
        // The controller answers with the statistics of the run that just ended.
        eventBus.post(new SteeringStopStatisticsMessage());
    }

    protected void openSteeringCalibration() {
        // Toggles the panel: a second call closes the open panel instead of adding another.
        if (mSteeringAdjustmentsView != null) {
            hideSteeringAdjustments();
            return;
        }
        mSteeringAdjustmentsView = new SteeringAdjustmentsView(this);
        // The panel is a new view each time, added here and removed by hideSteeringAdjustments.
        mSteeringAdjustmentsContainer.addView(mSteeringAdjustmentsView);
        mSteeringAdjustmentsContainer.setVisibility(View.VISIBLE);
    }

    private void hideSteeringAdjustments() {
        mSteeringAdjustmentsContainer.removeView(mSteeringAdjustmentsView);
        mSteeringAdjustmentsContainer.setVisibility(View.GONE);
        mSteeringAdjustmentsView = null;
    }

    public void showVehicleInfoBottomSheet() {
        // A new sheet is only made when none is showing, so repeated taps do not stack fragments.
        if (mBottomSheetFragment == null || !mBottomSheetFragment.isAdded()) {
            mBottomSheetFragment = new VehicleInfoBottomSheetFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.bottom_sheet, mBottomSheetFragment);
            ft.addToBackStack(VehicleInfoBottomSheetFragment.class.getSimpleName());
            ft.commit();

            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
            bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_sheet_peek_height));

            // For example, a peek height of 120 px and an info height of 80 px move the menu up by
            // 40 px; a peek no taller than the info height leaves it in place.
            float difference = getResources().getDimension(R.dimen.bottom_sheet_peek_height)
                    - getResources().getDimension(R.dimen.bottom_playback_info_height);
            translatePlaybackMenuView((difference > 0 ? difference : 0.0f) * -1.0f);
        }
    }

    /**
     * The replay's notes, which go to the cloud with the replay.
     */
    protected void notesPressed() {
        // Without a replay there is nothing to hold the notes, so no dialog is offered.
        if (mReplay == null) {
            return;
        }
        final EditText notesText = new EditText(this);
        notesText.setText(mReplay.getNotes());
        mDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setTitle(R.string.replay_notes)
                .setView(notesText)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notes are set on the replay in memory before the background save
                        // reads them.
                        mReplay.setNotes(notesText.getText().toString());
                        updateReplayNotesToServer();
                        hideSystemUI();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    protected void finishWorkOrder() {
        // Both are needed, since the replay is what gets updated and sent with the work order.
        if (mWorkOrder == null || mReplay == null) {
            return;
        }
        mDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setTitle(R.string.finish_work_order)
                .setMessage(R.string.finish_work_order_confirmation)
                .setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onFinishWorkOrderConfirmed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Steering stops, the last results are written to the replay, and the replay and the status of
     * the work order go to the cloud; the results screen opens once they are there. A work order
     * the cloud has not got yet is uploaded first.
     */
    protected void onFinishWorkOrderConfirmed() {
        // Stop is sent only while playing, but the paused state is always applied.
        if (isPlaying()) {
            stopControllerPlayback();
        }
        onPlaybackPaused();
        // A work order finished without ever being played gets start and end times taken a moment
        // apart.
        if (mAutoSteerResults.mPlaybackStartedTime == null) {
            mAutoSteerResults.mPlaybackStartedTime = Logger.getLogTimestamp();
        }
        mAutoSteerResults.mPlaybackEndedTime = Logger.getLogTimestamp();
        // Without a valid cloud id the status cannot be sent: an upload starts with no listener,
        // nothing else happens, and the user has to finish again after the upload.
        if (!AppUtils.isValidId(mWorkOrder.getCloudId())) {
            makeToast(getString(R.string.unable_to_update_work_order));
            uploadWorkOrderToCloudIfNeeded(null);
            return;
        }
        // This activity is the task's listener, so the task's started, success and error callbacks
        // drive the dialog and the move to the results screen.
        UpdateWorkOrderStatusTask task = new UpdateWorkOrderStatusTask(mReplay, mWorkOrder, WorkOrderService.COMPLETED_STATUS, this);
        // The results and path length are written to the replay before the task runs.
        task.updateLastReplayToDb(mAutoSteerResults, getPathDistanceInMeters());
        task.execute();
    }

    protected void onToolbarHintIconClicked() {
        mPlaybackMenuView.showHint();
    }

    protected void changeMapType() {
        mMapHelper.changeMapType(mMap);
    }

    protected void onSetForwardClicked() {
        // The local heading is reset before the invert request, so the old reference does not
        // report reverse again.
        gpsPlaybackController.resetHeading();
        eventBus.post(new InvertVehicleDirectionMessage());
    }

    //endregion

    //region Work order task

    @Override
    public void onWorkOrderTaskStarted() {
        // Not cancelable, so the user cannot dismiss it while the task runs; success or error
        // closes it.
        mDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setMessage(R.string.finishing_work_order_dialog_message)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onWorkOrderTaskSuccess() {
        mStateSaved = true;
        dismissDialog();
        // The results screen opens with the local work order id, and this screen then closes, so
        // back does not return to a finished work order.
        startActivity(ReplayResultsActivity.intent(this, mWorkOrder.getId()));
        finish();
    }

    @Override
    public void onWorkOrderTaskError() {
        dismissDialog();
        makeToast(getString(R.string.unable_to_update_work_order));
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * A work order made on this tablet has no cloud id until it is uploaded; the replay can only be
     * sent after that.
     */
    protected void uploadWorkOrderToCloudIfNeeded(UpdateWorkOrderStatusTask.OnWorkOrderTaskListener listener) {
        // Needs a network, so offline the call does nothing and the listener is never called.
        if (mWorkOrder != null && !AppUtils.isValidId(mWorkOrder.getCloudId()) && WiFiUtilities.isNetworkAvailable()) {
            new UploadWorkOrderTask(mWorkOrder, listener).execute();
        }
    }

    //endregion

    //region Playback state

    @Override
    public void handlePlayBackStarted() {
        // Controller callbacks may come off the main thread, so each handler here moves its view
        // work onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonPlayingState();
                startDurationTimer();
                setStartTime();
                // Recording of the driven track starts with the timer and stops in
                // onPlaybackPaused.
                gpsPlaybackController.recordVehiclePosition();
                saveInProgressWorkOrder();
            }
        });
    }

    @Override
    public void handlePlaybackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPlaybackPaused();
            }
        });
    }

    /**
     * Steering stopped for the reason the message gives: the vehicle disengaged, refused to engage
     * or lost its path. The stop is kept with the results, where the results map shows it.
     */
    @Override
    public void handlePlaybackInterrupt(final AutoSteerMessage msg) {
        // The interrupt is added on the calling thread, before any view changes, with the last
        // position held in the results.
        AutoSteerInterrupt interrupt = new AutoSteerInterrupt();
        interrupt.reason = getString(msg.messageResId) + " " + AppUtils.getStringFromResId(this, msg.detail);
        interrupt.timestamp = Logger.getLogTimestamp();
        interrupt.positionAtTimeOfInterrupt = mAutoSteerResults.currentPosition;
        mAutoSteerResults.mAutoSteerInterrupts.add(interrupt);
        // The check keeps a stop request from going to a controller that is not playing.
        if (isPlaying()) {
            stopControllerPlayback();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPlaybackPaused();
                showAutoSteerMessage(msg);
            }
        });
    }

    @Override
    public void handleError(final AutoSteerMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAutoSteerMessage(message);
            }
        });
    }

    protected void onPlaybackPaused() {
        // One stop can reach this more than once, for example through stopPlayback and then the
        // controller's stopped callback.
        stopDurationTimer();
        gpsPlaybackController.stopRecordingVehiclePosition();
        setButtonPausedState();
    }

    protected void showAutoSteerMessage(AutoSteerMessage message) {
        displayConnectivityErrorMessage(getString(message.messageResId), AppUtils.getStringFromResId(this, message.detail));
    }

    protected void setButtonPlayingState() {
        // The play button is not held in a field, so it is found by id each time.
        findViewById(R.id.btn_play_work_order).setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        workOrderSummaryWrapperLayout.setVisibility(View.GONE);
        mPathStatusContainer.setVisibility(View.VISIBLE);
        // Every menu button except play is hidden while playing; play itself was hidden just
        // above.
        for (View button : workOrderMenuButtons) {
            if (button.getId() != R.id.btn_play_work_order) {
                button.setVisibility(View.GONE);
            }
        }
        hideSystemUI();
    }

    /**
     * Play shows only once the path is ready and the vehicle is connected.
     */
    protected void setButtonPausedState() {
        btnStop.setVisibility(View.GONE);
        for (View button : workOrderMenuButtons) {
            // For example, with the path loaded but the vehicle disconnected, every menu button
            // shows except play.
            button.setVisibility(button.getId() != R.id.btn_play_work_order || (mPathLoaded && mConnected)
                    ? View.VISIBLE : View.GONE);
        }
        workOrderSummaryWrapperLayout.setVisibility(View.VISIBLE);
        mPathStatusContainer.setVisibility(View.GONE);
        loadWorkProgressViews();
    }

    //endregion

    //region Duration and progress

    protected void startDurationTimer() {
        // A second start while the timer runs is ignored, so it never counts two seconds per
        // second.
        if (!mDurationTimerStarted) {
            mDurationTimerStarted = true;
            // The first tick comes one second after start, so a stop within that second adds
            // nothing.
            mDurationHandler.postDelayed(mDurationRunnable, 1000);
        }
    }

    protected void stopDurationTimer() {
        mDurationHandler.removeCallbacks(mDurationRunnable);
        mDurationTimerStarted = false;
    }

    /** The start time is kept from the first start of the work order. */
    protected void setStartTime() {
        if (mAutoSteerResults.mPlaybackStartedTime == null) {
            mAutoSteerResults.mPlaybackStartedTime = Logger.getLogTimestamp();
        }
    }

    protected void loadWorkProgressViews() {
        loadWorkOrderDuration();
        loadWorkOrderProgress();
    }

    protected void loadWorkOrderDuration() {
        // Shows the counter, as formatted by DurationFormatter, in all three duration views.
        setDurationText(mAutoSteerResults.mRecordingState.mSecondsRecording);
    }

    protected void loadWorkOrderProgress() {
        // No replay, or no stored percentage, shows 0.
        setProgressText(mReplay == null || mReplay.getPercentComplete() == null ? 0 : mReplay.getPercentComplete());
    }

    protected void setDurationText(int seconds) {
        String duration = DurationFormatter.formatDuration(seconds);
        durationTxt.setText(duration);
        playbackDuration.setText(duration);
        playbackPausedDuration.setText(duration);
    }

    protected void setProgressText(double percent) {
        String progress = getString(R.string.percent_complete_format, percent);
        playbackProgress.setText(progress);
        playbackPausedProgress.setText(progress);
    }

    /**
     * Progress is worked out from the distance driven against the path's length. Saving runs in the
     * background, one save at a time, and the progress text shows what the save worked out.
     */
    protected void updateReplayDetails(double pathDistanceInMeters) {
        if (mReplay == null) {
            return;
        }
        // While a save runs, further calls return at once, and the first distance given after it
        // ends starts the next save; the values in between are never saved on their own.
        if (mReadyForNextReplayUpdate) {
            mReadyForNextReplayUpdate = false;
            startUpdateReplayDetailsTask(pathDistanceInMeters);
        }
    }

    protected void startUpdateReplayDetailsTask(final double distance) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Runs off the main thread on the shared replay, work order and results
                    // objects, together with whether a network is available right now.
                    mReplayService.updateReplayDetails(mReplay, mWorkOrder, mAutoSteerResults, distance,
                            WiFiUtilities.isNetworkAvailable());
                } finally {
                    // Reset in finally, so a failing save does not block every later update.
                    mReadyForNextReplayUpdate = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the save and shows the percentage the save left on
                // the replay.
                loadWorkOrderProgress();
            }
        }.execute();
    }

    /** Average speed over the time worked so far. */
    protected void updateAverageSpeed() {
        int seconds = mAutoSteerResults.mRecordingState.mSecondsRecording;
        // Zero seconds is skipped so there is no division by zero. For example, 600 m over 300 s
        // is 2 m/s, shown as 7.2 km/h.
        if (seconds > 0) {
            double metersPerSecond = mAutoSteerResults.mActualDistanceTravelled / seconds;
            playbackSpeed.setText(FormatHelper.getSpeedDisplayText(UserServiceFactory.getInstance().getLoggedInUser(),
                    Conversion.metersPerSecondToKilometersPerHour(metersPerSecond)));
        }
    }

    /**
     * The work order moves to in progress and is stored at once, so a reload from the database
     * sees what was just set on it.
     */
    protected void saveInProgressWorkOrder() {
        if (mWorkOrder == null) {
            return;
        }
        // A work order already in progress is only updated; any other status goes through
        // saveInProgressWorkOrder.
        if (mWorkOrder.getStatus() == WorkOrderService.IN_PROGRESS_STATUS) {
            mWorkOrderService.updateWorkOrder(mWorkOrder);
        } else {
            mWorkOrderService.saveInProgressWorkOrder(mWorkOrder);
        }
    }

    /**
     * The notes are kept with the replay on the tablet and sent to the cloud when it is reachable.
     */
    protected void updateReplayNotesToServer() {
        if (mReplay == null || mWorkOrder == null) {
            return;
        }
        // Captured in locals, so the background task works on the objects the dialog edited even
        // if the fields change before it runs.
        final Replay replay = mReplay;
        final WorkOrder workOrder = mWorkOrder;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The copy on the tablet is always saved; the cloud copy is sent only when there
                // is a cloud id and a network.
                replay.update();
                if (AppUtils.isValidId(workOrder.getCloudId()) && WiFiUtilities.isNetworkAvailable()) {
                    mReplayService.updateReplay(workOrder, replay);
                }
                return null;
            }
        }.execute();
    }

    /**
     * The end of the path is near when fewer than NEAR_END_OF_PATH_POINTS points are left to
     * drive.
     */
    protected boolean nearEndOfPath(int pathPoints) {
        // For example, 49 points left is near the end, and 50 is not.
        return pathPoints < NEAR_END_OF_PATH_POINTS;
    }

    //endregion

    //region Vehicle updates

    @Override
    public void handleConnectivityChange(boolean connected) {
        // The previous state decides what changed: the interrupt fires only on a drop while
        // playing, and the dialog closes only on a rise.
        boolean wasConnected = mConnected;
        mConnected = connected;
        if (!connected) {
            mImgGpsStatus.setImageResource(R.drawable.ic_gps_disabled);
            // A lost link stops steering on the tablet's side as well, since the vehicle no longer
            // gets the path.
            if (wasConnected && isPlaying()) {
                handlePlaybackInterrupt(AutoSteerMessageHelper.getVehicleConnectionError());
            }
        } else if (mDialog != null && mDialog.isShowing() && !wasConnected) {
            // Reached only on a rise from disconnected, and it closes whatever dialog is showing,
            // not only a connection error.
            dismissDialog();
        }
        // The buttons are redrawn only on a real change, only after the saved state is in, and
        // never during playback, where the playing layout must stay.
        if (wasConnected != connected && mStateRestored && !isPlaying()) {
            setButtonPausedState();
        }
    }

    @Override
    public void handleSpeedUpdate(double speed) {
        // The maximum speed is logged only while playing, but the readout always updates.
        if (isPlaying()) {
            SpeedHelper.logMaxSpeed(mAutoSteerResults, speed);
        }
        // Formatting happens on the calling thread; only the setting of the text is posted to the
        // main thread.
        final String formattedSpeed = FormatHelper.getSpeedDisplayText(UserServiceFactory.getInstance().getLoggedInUser(),
                Conversion.metersPerSecondToKilometersPerHour(speed));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpeedTextView.setText(formattedSpeed);
            }
        });
    }

    /**
     * A GPS status that is not good enough for steering is drawn on the driven path while
     * working.
     */
    @Override
    public void handleGPSStatusUpdate(long status) {
        mBadGpsDetected = !GPSExtendedStatusHelper.validForSteering(status);
        // Bad GPS is marked on the track only while the timer runs, which is from playback start
        // to pause.
        if (mDurationTimerStarted) {
            gpsPlaybackController.enableTrackingBadGps(mBadGpsDetected);
        }
    }

    @Override
    public void handleSteeringStatusUpdate(final SteeringStatusUpdate update, final double crossTrackError) {
        if (isPlaying()) {
            mCrossTrackService.logOffset(mAutoSteerResults, crossTrackError);
            // An exact zero error records the current position for the cross-track service as a
            // point where the vehicle was on the line.
            if (crossTrackError == 0) {
                mCrossTrackService.setPlaybackPositionWhenZeroCrossTrack(mAutoSteerResults.currentPosition);
            }
        }
        // A null update shows an empty status, while the cross-track text still updates.
        final String statusText = update == null ? "" : mSteeringStatusService.getStatusText(update.statusCode);
        final String crossTrackText = FormatHelper.getMeasurementDisplayText(UserServiceFactory.getInstance().getLoggedInUser(), crossTrackError);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                steeringStatus.setText(statusText);
                txtCrossTrackDistance.setText(crossTrackText);
            }
        });
    }

    @Override
    public void onGpsPosEvent(final Gps gpsUpdate) {
        // Skipped while the debug readout is hidden, which onCreate does for users without the
        // support role.
        if (debugContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        final String text = getString(R.string.playback_debug_gps, gpsUpdate.implementLatitiudeDegrees,
                gpsUpdate.implementLongitudeDegrees, gpsUpdate.vehicleHeadingDegrees, gpsUpdate.satelliteCount, gpsUpdate.gnssStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debugInfo.setText(text);
            }
        });
    }

    /**
     * The remote switch on the vehicle stops a running playback and starts a stopped one.
     */
    @Override
    public void handleRemoteSwitchPress(int buttonId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Decided on the main thread, so the check sees the same playing state the buttons
                // show.
                if (isPlaying()) {
                    stopPlayback();
                } else {
                    onPlayClicked();
                }
            }
        });
    }

    /**
     * Delivered on a background thread; the controllers get the event there, and only the heading
     * text is posted to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GpsEvent event) {
        // The local GPS controller is fed first, so the status icon below reads its steering
        // validity after this event.
        gpsPlaybackController.onEvent(event);
        if (mController != null) {
            mController.onEvent(event);
        }
        if (mSprayController != null) {
            mSprayController.onEvent(event);
        }
        updateGpsStatusIcon(event);
        final double headingDegrees = event.gpsUpdate.vehicleHeadingDegrees;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heading.setText(String.format("%.2f", headingDegrees) + getString(R.string.degree_symbol));
            }
        });
    }

    public void updateGpsStatusIcon(final GpsEvent update) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No satellites shows the disabled icon; otherwise whether the fix is good enough
                // to steer.
                if (update.gpsUpdate.satelliteCount == 0) {
                    mImgGpsStatus.setImageResource(R.drawable.ic_gps_disabled);
                } else {
                    mImgGpsStatus.setImageResource(gpsPlaybackController.isValidForSteering()
                            ? R.drawable.ic_gps_fixed : R.drawable.ic_gps_not_fixed);
                }
            }
        });
    }

    /**
     * Each of the main-thread vehicle events below goes to the subclass's controller only while
     * one is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringStatusEvent event) {
        mSteeringStatusService.onEvent(event);
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    /**
     * Sticky, so the last guidance state is delivered as soon as this activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuidanceEvent event) {
        mSteeringStatusService.onEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringInterruptEvent event) {
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PointFeedResponseEvent event) {
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EngageSteeringResponseEvent event) {
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendPathPointsMessage event) {
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PathPlaybackState event) {
        if (mController != null) {
            mController.onEvent(event);
        }
    }

    /**
     * The controller's figures for the run that just stopped: speed, distance, mean and RMS
     * cross-track error.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringStopStatisticsEvent event) {
        // The sticky event is removed once handled, so a later registration does not show the
        // recap of an old run.
        eventBus.removeStickyEvent(event);
        SteeringStopStatistics statistics = event.statistics;
        // Statistics that arrive after playback has started again are dropped, and the recap stays
        // hidden.
        if (statistics == null || isPlaying()) {
            return;
        }
        txtSpeed.setText(AppUtils.getValidText(statistics.speedInKmH));
        txtDistance.setText(AppUtils.getValidText(statistics.distanceInM));
        txtMeanError.setText(AppUtils.getValidText(statistics.meanErrorInCm));
        txtRmsError.setText(AppUtils.getValidText(statistics.rmsErrorInCm));
        StringBuilder text = new StringBuilder();
        if (statistics.statisticsList != null) {
            for (SteeringStopStatistics.Statistics item : statistics.statisticsList) {
                // Each line reads as the category, a colon and the points formatted to two digits;
                // trim drops the last newline.
                text.append(item.category).append(": ").append(FormatHelper.formatToTwoDigits(item.points)).append('\n');
            }
        }
        txtStatistics.setText(text.toString().trim());
        recapInfoBox.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvertVehicleDirectionEvent event) {
        // Only a result of 0 is reported; any other result shows nothing.
        if (event.result == 0) {
            makeToast(getString(R.string.vehicle_direction_set_to_forward));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteAccessStatusSignal signal) {
        // A null signal, or one that is not viewing, hides the icon.
        mImgRemoteAccess.setVisibility(signal != null && signal.mIsViewing ? View.VISIBLE : View.GONE);
    }

    //endregion

    //region Helpers

    protected void startVehicleKeepAliveEvent() {
        eventBus.post(new VehicleStartKeepAliveEvent());
    }

    protected void stopVehicleKeepAliveEvent() {
        eventBus.post(new VehicleStopKeepAliveEvent());
    }

    protected void disposeOfServices() {
        if (mConnectivityService != null) {
            mConnectivityService.dispose();
            mConnectivityService = null;
        }
        // Steering status updates stop here and start again in onPlayClicked.
        mSteeringStatusService.disableUpdates();
    }

    protected void displayConnectivityErrorMessage(String title, String message) {
        if (isFinishing()) {
            return;
        }
        // Any open dialog is closed first, so only the newest message shows and mDialog then
        // refers to it.
        dismissDialog();
        mDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.text_ok), null)
                .show();
    }

    protected void makeToast(String message) {
        AppUtils.makeToast(this, message);
    }

    protected void hideSystemUI() {
        // Immersive sticky keeps the navigation bar hidden and lets it return only briefly after a
        // swipe from the edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void translatePlaybackMenuView(float translation) {
        // Negative values move the menu up, and 0 moves it back to its resting place.
        mPlaybackMenuView.animate().translationY(translation).setDuration(300).start();
    }

    @Override
    public void onVehicleInfoBottomSheetDismissed() {
        // Puts the menu back where it was before showVehicleInfoBottomSheet moved it up.
        translatePlaybackMenuView(0.0f);
    }

    @Override
    public void onVehicleInfoBottomSheetExpanded() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap outside the vehicle sheet closes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mBottomSheetFragment != null
                && mBottomSheetFragment.isAdded() && mBottomSheetFragment.getBehavior() != null) {
            // The sheet's bounds are taken in screen coordinates, to match the raw touch point.
            Rect outRect = new Rect();
            findViewById(R.id.bottom_sheet).getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                mBottomSheetFragment.onCloseBtnClicked();
            }
        }
        // The touch is still dispatched, so the tap that closes the sheet also reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    //endregion
}
