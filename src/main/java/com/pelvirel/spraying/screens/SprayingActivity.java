/*
 * Runs a spraying session on top of the playback screen. It binds the Bluetooth service to reach
 * the sprayer hardware and GPS, and once a work order loads it builds a SprayController and
 * CoverageController. Nozzle coverage reported by the controllers is drawn on the map, either as
 * raw per-nozzle polygons or merged in batches by MergeCoverageAreaTask, with a 15-second periodic
 * merge while detail is off. Boundaries and no-spray areas load asynchronously and feed the
 * controller's coverage check, while a background handler thread recomputes progress or saves
 * replay data every 20 seconds. EventBus events for GPS data, connection changes and relay errors
 * can switch spraying to manual and turn the nozzles off, and for group work orders each site
 * change saves state and reloads that site's replay.
 */
package com.pelvirel.spraying.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.models.WorkOrderDetail;
import com.pelvirel.autosteer.screens.playback.smartguide.SmartGuidePlaybackActivity;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.di.SGInjection;
import com.pelvirel.dialogs.BluetoothConnectivityErrorDialog;
import com.pelvirel.gps.controllers.GpsPlaybackController;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.mock.SGMockLocation;
import com.pelvirel.gps.models.novatel.LBandTrackingStatus;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.helpers.SpeedHelper;
import com.pelvirel.listeners.ISprayController;
import com.pelvirel.listeners.ISprayerConfigListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.screens.settings.BluetoothSettingsMainFragment;
import com.pelvirel.screens.settings.SettingsActivity;
import com.pelvirel.spraying.controllers.CoverageController;
import com.pelvirel.spraying.controllers.SprayController;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.helpers.NozzleStatusRegister;
import com.pelvirel.spraying.helpers.SprayingMapHelper;
import com.pelvirel.spraying.messages.eventbus.RelayErrorEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerDisconnected;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsDisconnected;
import com.pelvirel.spraying.messages.eventbus.UnhandledSprayerMessage;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.WorkOrderCoverage;
import com.pelvirel.spraying.screens.nozzlestatus.NozzlesStatusFragment;
import com.pelvirel.spraying.screens.playback.info.PlaybackSiteSelectionFragment;
import com.pelvirel.spraying.screens.playback.info.PlaybackSprayerSettingsFragment;
import com.pelvirel.spraying.screens.workorderv2.applicationlog.ApplicationLogDialogFragment;
import com.pelvirel.spraying.screens.workorderv2.applicationlog.ApplicationLogPresenter;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.spraying.tasks.MergeCoverageAreaTask;
import com.pelvirel.spraying.tasks.MergeCoverageAreaTask.CoveragePolygon;
import com.pelvirel.spraying.tasks.MergeCoverageAreaTask.MapPolygon;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.StringUtilities;
import com.pelvirel.utilities.WiFiUtilities;
import com.pelvirel.widgets.CustomSnackbar;
import com.pelvirel.widgets.SmartHintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the coverage, sprayer, settings and heading callbacks so that controllers and
 * fragments report back to this activity. Fields used here but not declared here, such as
 * mSprayController, mAutoSteerResults, mMap and mCompositeSubscription, come from
 * SmartGuidePlaybackActivity.
 */
public class SprayingActivity extends SmartGuidePlaybackActivity
    implements CoverageController.SprayerCoverageMap, SprayController.SprayerListener,
    ISprayController, ISprayerConfigListener,
    PlaybackSprayerSettingsFragment.SprayerSettingsListener,
    GpsPlaybackController.HeadingChangeListener {

  @BindView(R.id.main_content) CoordinatorLayout mContentView;

  /**
   * Batch size for merging coverage polygons. Full merges pass it to mergePolygons, and the
   * periodic merge only starts once more than this many unmerged polygons are waiting, then takes
   * exactly this many from the front.
   */
  private final int chunkSize = 28;

  private SprayingMapHelper mSprayingMapHelper;
  /**
   * Map polygons for offset boundaries or rough-boundary no-spray areas. redrawAdjustedBoundaries
   * and resetCoveragePolygons remove them before anything new is drawn.
   */
  private List<Polygon> mAdjustedPolygons;
  /**
   * Polygons the merge task reports in badPolygonsList, drawn separately so that
   * resetCoveragePolygons can clear them along with the good coverage.
   */
  List<Polygon> mBadPolygonsList = new ArrayList<>();

  /**
   * Bound to mProgressHandlerThread's looper, so the 20-second progress and save runnables run off
   * the UI thread; their callbacks are removed in onPause and onStop.
   */
  private Handler mProgressHandler;
  private HandlerThread mProgressHandlerThread;

  private BluetoothService mBluetoothService;
  /**
   * True from onServiceConnected until onStop unbinds. It guards unbindService so the activity
   * never unbinds a service it is not bound to.
   */
  private boolean mServiceBound;

  /**
   * While periodicCoverageMergeSubscription is active, coverage detail is treated as off (see
   * isCoverageDetailEnabled). The overall subscription belongs to the most recent full merge.
   */
  private Subscription periodicCoverageMergeSubscription, overAllCoverageMergeSubscription;
  private BluetoothConnectivityErrorDialog connectivityErrorDialog;
  private boolean enableObstacles;
  private NozzlesStatusFragment nozzlesStatusFragment;
  private CoverageController mCoverageController;
  private boolean mAutoSteerNotPresent;

  @BindView(R.id.btnPlaybackFrame) View mAutoSteerControls;

  /**
   * mNoSprayAreas is filled by the combiner in loadBoundariesIfWorkOrderWithSiteOnly.
   * mBoundariesBeingChecked is taken from the spray controller and is the area that progress is
   * measured against.
   */
  private List<List<LatLng>> mNoSprayAreas, mBoundariesBeingChecked;

  private Snackbar mGpsStatusSnackBar, directionSnackbar, mUpdatingCoverageSnackbar;

  private boolean showDetail = true;

  private List<MapBoundary> mActualBoundaryPolygons;
  private PlaybackSprayerSettingsFragment sprayerSettingsFragment;
  /**
   * mBoundariesLoaded and mIsMergeInProgress together choose the loading snackbar text.
   * mGpsQualityOk records whether the last GPS update met either quality tier, so a drop can be
   * detected.
   */
  private boolean mBoundariesLoaded, mGpsQualityOk, mGpsAccuracyChanged;
  private TextView mTxtBottomSheetSprayerDesc;
  private TextView mTxtBottomSheetGpsStatus;
  TextView mTxtBottomSheetSignalStrength;
  TextView mTxtBottomSheetCorrectionStatus;
  private TextView mTxtBottomSheetSatelliteCount;
  private TextView mTxtBottomSheetSprayerStatus;
  private BottomSheetBehavior mGpsBottomSheetBehavior;
  private BottomSheetBehavior mSprayerBottomSheetBehavior;
  private View mBottomSheetViewSprayer, mBottomSheetViewGps;
  private SprayingConfiguration mConfiguration;
  /**
   * The last logged lon/lat standard deviations after two-digit formatting. In auto mode a new
   * value differing by more than 0.02 replaces them and is logged.
   */
  private float mLastLonStdDev, mLastLatStdDev;
  /**
   * Detail-mode polygons left behind by nozzle splits and shut-offs, waiting for the periodic
   * merge. They are appended on the UI thread, and the merge reads its batch from the front of the
   * list.
   */
  List<MapPolygon> mTempUnMergedList;
  private TextView mTxtBottomSheetSprayerNozzles;
  private MergeCoverageAreaTask mergeCoverageAreaTask;
  private SprayingViewModel mSprayingViewModel;
  private PlaybackSiteSelectionFragment playbackSiteSelectionFragment;
  private SprayerConfigurationService mSprayerConfigurationService;
  SmartHintView mNozzleStatusHintView;
  private Subscription loadBoundariesSubscription, saveCurrentStateSubscription;
  private SprayerHardwareService mSprayerHardwareService;
  private List<Polygon> mCoveragePolygons;
  /**
   * Set while a full or periodic merge runs. It stops a new periodic batch from starting and
   * decides which loading snackbar text is shown.
   */
  boolean mIsMergeInProgress;

  /**
   * Builds the launch intent, storing both ids as longs under the extras keys WorkOrderId and
   * SiteId.
   */
  public static Intent intent(Activity activity, long WorkOrderId, long siteId) {
    Intent intent = new Intent(activity, SprayingActivity.class);
    intent.putExtra("WorkOrderId", WorkOrderId);
    intent.putExtra("SiteId", siteId);
    return intent;
  }

  /**
   * Switches the controller to manual first, then has the nozzle fragment re-read the control
   * state so its buttons match. Both mSprayController and nozzlesStatusFragment must already
   * exist, which holds only after onWorkOrderLoaded.
   */
  private void setSprayControlToManual() {
    mSprayController.setSprayControlToManual();
    nozzlesStatusFragment.setControlState();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // initViews adds the bottom sheet to the bound mContentView, so it runs after super.onCreate.
    // The view model is created before the two observers because both of them read it.
    super.onCreate(savedInstanceState);
    TAG = SprayingActivity.class.getSimpleName();
    initViews();
    initData();
    mSprayingViewModel = ViewModelProviders.of(this, SGInjection.provideSprayingViewModelFactory())
        .get(SprayingViewModel.class);
    addSiteSelectionObserver();
    addVehicleSpeedObserver();
    // HandlerThread.getLooper only returns a looper once the thread is running, so start must come
    // before the Handler is built.
    mProgressHandlerThread = new HandlerThread("ProgressHandlerThread");
    mProgressHandlerThread.start();
    mProgressHandler = new Handler(mProgressHandlerThread.getLooper());
    // onResume reads the configuration service, so it has to be assigned here, since onResume
    // always follows onCreate.
    mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
    mergeCoverageAreaTask = new MergeCoverageAreaTask();
  }

  private void initViews() {

    // Places the nozzle status fragment in contentRelayFrame. The snackbar below is anchored to
    // the sprayer bottom sheet view, so initSprayerBottomSheetView must run before the snackbar is
    // made.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    nozzlesStatusFragment = NozzlesStatusFragment.getInstance(true);
    fragmentTransaction.replace(R.id.contentRelayFrame, nozzlesStatusFragment);
    fragmentTransaction.commit();

    initSprayerBottomSheetView();
    mUpdatingCoverageSnackbar =
        Snackbar.make(mBottomSheetViewSprayer, "Loading sites and coverages ...",
            Snackbar.LENGTH_INDEFINITE);
    CustomSnackbar.addStyle(this, mUpdatingCoverageSnackbar);
  }

  private void initData() {

    mAdjustedPolygons = new ArrayList<>();
    mActualBoundaryPolygons = new ArrayList<>();
    // Obstacles start enabled, so no-spray areas are drawn and included in the coverage check
    // until the user turns the switch off.
    enableObstacles = true;
    SGMockLocation.resetMockLocation();
  }

  @Override
  protected void onResume() {

    super.onResume();
    mSpeedTextView.setVisibility(View.GONE);

    // With no connected vehicle controller the screen runs without autosteer. It hides the
    // autosteer and work-order play/stop controls and listens for heading changes from
    // gpsPlaybackController itself.
    if (VehicleCommunicationService.sVehicleController != null
        && VehicleCommunicationService.sVehicleController.isConnected()) {
      steeringToggle.setVisibility(View.VISIBLE);
    } else {
      mAutoSteerNotPresent = true;
      mAutoSteerControls.setVisibility(View.GONE);
      findViewById(R.id.btn_play_work_order).setVisibility(View.GONE);
      findViewById(R.id.btn_work_order_stop).setVisibility(View.GONE);
      steeringToggle.setVisibility(View.GONE);
      gpsPlaybackController.setHeadingChangeListener(this);
    }
    // The active configuration is read again on every resume because it may change in settings. An
    // empty SprayingConfiguration replaces null so later getters never need a null check.
    mConfiguration = mSprayerConfigurationService.getActiveSprayingConfiguration();
    mConfiguration = mConfiguration == null ? new SprayingConfiguration() : mConfiguration;
    updateGpsBottomSheetStatusViewIfNeeded();
    updateSprayerBottomSheetViewsIfNeeded();
  }

  @Override public void onPause() {

    // Stops the periodic work and pending merges first, then copies the live coverage into
    // mAutoSteerResults, and only then pauses recording.
    removeCallbacksAndSubscriptions();
    refreshCoverageAreas();
    stopRecording();
    super.onPause();
  }

  public void removeCallbacksAndSubscriptions() {
    //Stop the periodic progress checks and pending subscriptions
    mProgressHandler.removeCallbacks(mProgressRunnable);
    mProgressHandler.removeCallbacks(mNoProgressRunnable);
    unSubscribe(saveCurrentStateSubscription);
    unSubscribe(periodicCoverageMergeSubscription);
    unSubscribe(overAllCoverageMergeSubscription);
  }

  @Override protected void onDestroy() {

    super.onDestroy();
    // Cancels every subscription added to the composite, including boundary loading, site changes,
    // boundary adjustment and both merges.
    mCompositeSubscription.unsubscribe();
  }

  private void unSubscribe(Subscription subscription) {
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  /**
   * Copies the controller's live coverage-area list into mAutoSteerResults so that saving,
   * progress and finishing all see the latest coverage. It does nothing until onWorkOrderLoaded
   * has created the controller.
   */
  private void refreshCoverageAreas() {
    if (mCoverageController == null || mCoverageController.mCoverageHelper == null) {
      return;
    }
    mAutoSteerResults.mCoverageAreas =
        mCoverageController.mCoverageHelper.mWorkOrderCoverage.coverageAreas;
  }

  /**
   * Removes every coverage drawing (merged, bad, unmerged and adjusted) from the map, then starts
   * with fresh lists so that later merges add to empty collections.
   */
  private void resetCoveragePolygons() {
    mSprayingMapHelper.removePolygonsFromMap(mCoveragePolygons);
    mSprayingMapHelper.removePolygonsFromMap(mBadPolygonsList);
    removeCoveragePolygons(mTempUnMergedList);
    removeAdjustedPolygons();
    mCoveragePolygons = new ArrayList<>();
    mBadPolygonsList = new ArrayList<>();
    mTempUnMergedList = new ArrayList<>();
  }

  /**
   * A missing GPS only counts when there is no autosteer; the sprayer error shows whenever the
   * sprayer is disconnected. For example, with autosteer present, GPS off and sprayer on, no
   * branch matches and no error is shown; with no autosteer and both off, the combined message is
   * shown.
   */
  private void showConnectionErrorIfNeeded(boolean gpsConnected, boolean sprayerConnected) {

    updateGpsIndicatorIfNeeded();
    updateSprayerIndicatorIfNeeded();
    if (mAutoSteerNotPresent && !gpsConnected && !sprayerConnected) {
      showBluetoothError(getString(R.string.gps_and_sprayer_not_connected));
    } else if (mAutoSteerNotPresent && !gpsConnected) {
      showBluetoothError(getString(R.string.gps_not_connected));
    } else if (!sprayerConnected) {
      showBluetoothError(getString(R.string.sprayer_not_connected));
    }
  }

  @Override protected void onStart() {
    // BIND_AUTO_CREATE creates the Bluetooth service if it is not already running. onStop unbinds
    // it, so every start is paired with a bind and every stop with an unbind.
    super.onStart();
    Intent intent = new Intent(this, BluetoothService.class);
    bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Names the spray GPS log after the work order's cloud id when that id is valid, and after the
   * local work order id otherwise.
   */
  @Override protected void setRecordingPathFile() {
    WorkOrder workOrder = mWorkOrderService.getWorkOrder(mWorkOrderId);
    mRecordedPathFile = FileHelper.getSprayGpsLogFile(
        workOrder != null && AppUtils.isValidId(workOrder.getCloudId()) ? workOrder.getCloudId()
            : mWorkOrderId);
  }

  /**
   * The boundaryOffset and sprayingConfiguration arguments are not used here. The planner gets the
   * active mConfiguration, and the superclass receives the fixed offset 0.14 together with
   * mConfiguration.
   */
  @Override protected void loadSmartGuideAndObstacles(double boundaryOffset,
      SprayingConfiguration sprayingConfiguration) {
    mPathPlannerService.setSelectedPlannerSprayerConfig(mConfiguration);
    super.loadSmartGuideAndObstacles(0.14, mConfiguration);
  }

  protected void loadBoundariesIfWorkOrderWithSiteOnly() {

    // Cancels any earlier load before starting, so two boundary loads never draw at the same time.
    // The snackbar shows the sites text because mBoundariesLoaded has just been cleared.
    unSubscribe(loadBoundariesSubscription);
    mBoundariesLoaded = false;
    showSiteLoadingSnackBar();

    // zip waits for both the boundaries and the no-spray areas. Its combiner runs on the
    // computation scheduler, stores the no-spray areas and rebuilds the coverage check before the
    // boundaries reach the main thread to be drawn.
    loadBoundariesSubscription = Observable.zip(
        Observable.fromCallable(
            () -> mSprayingViewModel.mBoundaryService.getBoundariesForWorkOrder(mWorkOrder)),
        mSprayingViewModel.getNoSprayArea(mWorkOrder), (boundaries, noSprayAreas) -> {
          mNoSprayAreas = noSprayAreas;
          initializeCoverageCheck();
          return boundaries;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<Boundary>>() {
          @Override public void onCompleted() {

          }

          // A failure still marks boundaries as loaded, so the loading snackbar can be dismissed
          // or moved on instead of staying up forever.
          @Override public void onError(Throwable e) {
            Log.e(TAG, "No spray area error. -" + e.getLocalizedMessage());
            mBoundariesLoaded = true;
            dismissSiteLoadingSnackBar();
          }

          @Override public void onNext(List<Boundary> boundaries) {
            loadWorkOrderBoundaries(boundaries);
          }
        });
    mCompositeSubscription.add(loadBoundariesSubscription);
  }

  /**
   * Site boundaries are drawn only when there are some and no single mMapBoundary exists. Rough or
   * group work orders draw them as obstacles. An existing mMapBoundary is added to the list
   * instead.
   */
  private void loadWorkOrderBoundaries(List<Boundary> boundaries) {

    if (boundaries != null && boundaries.size() > 0 && mMapBoundary == null) {
      if (mBoundaryService.isBoundaryTypeRough(mWorkOrder) || mSprayingViewModel
          .isGroupWorkOrder()) {
        mActualBoundaryPolygons = mMapHelper.loadSiteBoundariesAsObstaclesToMap(boundaries);
      } else {
        mActualBoundaryPolygons = mMapHelper.loadSiteBoundariesToMap(boundaries);
      }
      initSelectedBoundary();
    } else if (mMapBoundary != null) {
      mActualBoundaryPolygons.add(mMapBoundary);
    }
    // The flag is set before dismissSiteLoadingSnackBar because that method reads it to decide
    // whether the snackbar can go.
    mBoundariesLoaded = true;

    dismissSiteLoadingSnackBar();
    checkIfBoundaryRecordedWithLimitedGps();
    showHideObstaclePolygons();
    adjustBoundaryOnWorkOrderLoaded();
  }

  /**
   * Dismisses the snackbar only when boundaries are loaded and no merge is running. Otherwise it
   * changes the text to name whatever is still pending.
   */
  private void dismissSiteLoadingSnackBar() {
    if (!mBoundariesLoaded) {
      mUpdatingCoverageSnackbar.setText("Loading sites ...");
    } else if (mIsMergeInProgress) {
      mUpdatingCoverageSnackbar.setText("Loading coverages ...");
    } else {
      mUpdatingCoverageSnackbar.dismiss();
    }
  }

  private void showSiteLoadingSnackBar() {
    // With boundaries loaded and a merge running, the text reads sites and coverages. With only
    // boundaries loaded it reads coverages, and otherwise it reads sites.
    if (mBoundariesLoaded && mIsMergeInProgress) {
      mUpdatingCoverageSnackbar.setText("Loading sites and coverages ...");
    } else if (mBoundariesLoaded) {
      mUpdatingCoverageSnackbar.setText("Loading coverages ...");
    } else {
      mUpdatingCoverageSnackbar.setText("Loading sites ...");
    }
    mUpdatingCoverageSnackbar.show();
  }

  private void checkIfBoundaryRecordedWithLimitedGps() {
    // Group work orders skip this check here; the site selection observer runs it only for the
    // selected site's boundaries.
    if (mActualBoundaryPolygons != null && !mSprayingViewModel.isGroupWorkOrder()) {
      loadBoundariesWithAccuracyWarning(mActualBoundaryPolygons);
    }
  }

  /**
   * Any boundary with a non-null source gets an amber stroke, whatever the source says. Only the
   * case-insensitive sources Not Fixed and Drawn add text to the warning. If both appear, the two
   * messages are joined in that order, followed by the caution text, in one long toast.
   */
  private void loadBoundariesWithAccuracyWarning(List<MapBoundary> boundaries) {
    boolean notFixed = false, userDrawn = false;

    for (MapBoundary mapBoundary : boundaries) {

      Boundary boundary = mapBoundary.boundary;

      if (boundary.getSource() != null) {

        if (boundary.getSource().equalsIgnoreCase("Not Fixed")) {
          Log.e(TAG, "Loading boundary recorded with limited gps, CloudId =" + boundary
              .getCloudId());
          notFixed = true;
        } else if (boundary.getSource().equalsIgnoreCase("Drawn")) {
          Log.e(TAG, "Loading boundary that was drawn, CloudId =" + boundary.getCloudId());
          userDrawn = true;
        }
        mapBoundary.polygon.setStrokeColor(getColor(R.color.amber));
      }
    }

    String messageString = "";
    String messageToDisplay = "";

    if (notFixed) {
      messageToDisplay = getString(R.string.boundary_recorded_with_limited_gps_detected);
    }

    if (userDrawn) {
      messageToDisplay += getString(R.string.boundary_drawn_detected);
    }

    if (messageToDisplay.length() > 0) {
      messageString = messageToDisplay + getString(R.string.spray_with_caution);
      Toast.makeText(this, messageString, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Applies the work order's saved buffer straight away when a non-group work order has a boundary
   * offset, or when the boundary type is rough.
   */
  private void adjustBoundaryOnWorkOrderLoaded() {
    updateSprayerSettingsFragment();
    if ((mSprayingViewModel.hasBoundaryOffset() && !mSprayingViewModel.isGroupWorkOrder())
        || mSprayingViewModel.isBoundaryTypeRough()) {
      onStartAdjustBoundary(mWorkOrder.getBoundaryBuffer(), mWorkOrder.getBoundaryBufferUnit());
    }
  }

  @Override protected void onStop() {

    super.onStop();
    // Removing the callbacks here as well stops the handler thread even if onStop runs without
    // onPause having removed them.
    mProgressHandler.removeCallbacks(mProgressRunnable);
    mProgressHandler.removeCallbacks(mNoProgressRunnable);
    if (mServiceBound) {
      unbindService(mServiceConnection);
      mServiceBound = false;
      mBluetoothService = null;
    }
    // If recording never started, the empty GPS log file that setRecordingPathFile prepared is
    // deleted.
    if (!mSmartGuidePlaybackController.mRecordingStarted) {
      FileHelper.deleteRecursive(mRecordedPathFile);
    }
  }

  @Override public void onWorkOrderLoaded(WorkOrderDetail workOrderDetail) {

    // The order matters. The coverage controller wraps the existing coverage areas from
    // mAutoSteerResults, and the spray controller needs that coverage controller.
    // handleSprayerConnected reads mSprayerHardwareService, which is only set in
    // onServiceConnected. Boundary loading comes last because its combiner rebuilds the coverage
    // check on mSprayController.
    super.onWorkOrderLoaded(workOrderDetail);

    mSprayingViewModel.setWorkOrder(workOrderDetail.getWorkOrder());
    mSprayingMapHelper = new SprayingMapHelper(mMapHelper);
    mConfiguration = mSprayerConfigurationService.getActiveSprayingConfiguration();
    mConfiguration = mConfiguration == null ? new SprayingConfiguration() : mConfiguration;
    txtPathName.setText(mWorkOrderService.getWorkOrderDescription(mWorkOrder));
    mCoverageController = new CoverageController(
        new CoverageHelper(new WorkOrderCoverage(mAutoSteerResults.mCoverageAreas)), this);
    mSprayController = new SprayController(mConfiguration, mCoverageController, mWorkOrder, mSite,
        mBoundaryService, mSprayerHardwareService, null);
    mSprayController.initializeCoverageCheckFactory(enableObstacles);
    mSprayController.mSprayerListener = this;
    handleSprayerConnected();
    showCoveragePolygons(mAutoSteerResults.mCoverageAreas, showDetail, true /*initial creation*/);
    initSprayProgressCheck();
    loadBoundariesIfWorkOrderWithSiteOnly();
    logActiveSprayConfiguration();
  }

  /**
   * Posts exactly one of the two runnables, and each one reposts itself every 20 seconds until its
   * callbacks are removed.
   */
  private void initSprayProgressCheck() {
    if (mSprayController.progressCheckRequired()) {
      mBoundariesBeingChecked = mSprayController.getBoundariesBeingChecked();
      mProgressHandler.post(mProgressRunnable);
    } else {
      mProgressHandler.post(mNoProgressRunnable);
    }
  }

  /**
   * For a group work order with no site chosen, the duration timer is stopped. Otherwise the site
   * is passed to the view model, which triggers the site selection observer.
   */
  private void initSelectedBoundary() {

    if (mSprayingViewModel.isGroupWorkOrder()) {

      if (mSite == null) {
        stopDurationTimer();
      } else {
        mSprayingViewModel.onSiteSelected(mSite);
      }
    }
  }

  private ServiceConnection mServiceConnection = new ServiceConnection() {
    // The binder is cast to BluetoothService.MyBinder to reach the service directly. The hardware
    // service is also stored in the static NozzleStatusRegister field so that code outside this
    // activity can reach it. Errors are then shown from the current connection flags.
    @Override public void onServiceConnected(ComponentName name, IBinder binder) {

      Log.i("BluetoothSetFragment", "Binder connected");
      BluetoothService.MyBinder mLocalBinder = (BluetoothService.MyBinder) binder;
      mBluetoothService = mLocalBinder.getService();
      mBluetoothService.startBluetoothService();
      mSprayerHardwareService = mBluetoothService.mSprayerHardwareService;
      NozzleStatusRegister.sprayerHardwareService = mSprayerHardwareService;
      mServiceBound = true;
      showConnectionErrorIfNeeded(mSprayerHardwareService.mGpsConnected,
          mSprayerHardwareService.mSprayerConnected);
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      mServiceBound = false;
    }
  };
  /**
   * Runs on the handler thread. The covered area is recomputed only when the number of coverage
   * areas has changed. For example, if progressCheckedArea is 12 and there are still 12 areas,
   * nothing happens; at 13 it stores 13 and recomputes.
   */
  private Runnable mProgressRunnable = new Runnable() {
    @Override public void run() {
      int progressCurrent = 0;

      if (mAutoSteerResults.mCoverageAreas != null) {
        progressCurrent = mAutoSteerResults.mCoverageAreas.size();
      }

      Log.e(TAG, "Current Progress= " + progressCurrent + ", progressCheckedArea= "
          + progressCheckedArea);

      if (progressCurrent != progressCheckedArea) {
        progressCheckedArea = progressCurrent;
        Log.i(TAG, "Update Progress");
        updateProgress(mAutoSteerResults.mSiteId,
            GeometryHelper.getCoverageArea(mBoundariesBeingChecked,
                mAutoSteerResults.mCoverageAreas));
      }
      mProgressHandler.postDelayed(this, 20000L);
    }
  };
  /**
   * Count of coverage areas at the last progress calculation. It starts at 0, so the first tick
   * recomputes as soon as any area exists.
   */
  int progressCheckedArea;
  /**
   * Used when no boundary progress can be measured. Every 20 seconds it only refreshes coverage,
   * stores the recorded seconds in the replay and writes the replay to file.
   */
  private Runnable mNoProgressRunnable = new Runnable() {
    @Override public void run() {
      refreshCoverageAreas();
      mReplay.setDurationInSeconds(mAutoSteerResults.mRecordingState.mSecondsRecording);
      mReplay.update();
      mReplayService.saveReplayDataToFile(mReplay, mAutoSteerResults);
      mProgressHandler.postDelayed(this, 20000L);
    }
  };

  private void addSiteSelectionObserver() {
    // On a site change, periodic work stops first. The new site's polygons are updated with true
    // flags and the old site's with false flags; passing 0 when old and new ids match keeps the
    // current site from being updated again with false flags.
    mSprayingViewModel.getSelectedSite().observe(this, site -> {
      removeCallbacksAndSubscriptions();
      mSprayingMapHelper.updatePolygonsPerSite(mActualBoundaryPolygons,
          mSprayingViewModel.getSelectedSiteId(), true, true);
      mSprayingMapHelper.updatePolygonsPerSite(mActualBoundaryPolygons,
          mSprayingViewModel.getSelectedSiteId() == mSprayingViewModel.getOldSelectedSiteId() ? 0
              : mSprayingViewModel.getOldSelectedSiteId(), false, false);
      resetCoveragePolygons();
      // The accuracy warning covers only the newly selected site's boundaries. Coverage is
      // refreshed only when a site was already selected, so that site's coverage is in
      // mAutoSteerResults before onSiteChanged saves it.
      loadBoundariesWithAccuracyWarning(mActualBoundaryPolygons.stream()
          .filter(boundary -> boundary.boundary.getSiteId() == site.getId())
          .collect(Collectors.toList()));
      if (mSprayingViewModel.getOldSelectedSiteId() > 0) {
        refreshCoverageAreas();
      }
      onSiteChanged(site);
    });

    // While a group work order has no site selected, the header shows the totals across all sites,
    // and the group's progress is updated from that total.
    mSprayingViewModel.getOnSitesLoaded().observe(this, loaded -> {
      if (loaded && mSite == null) {
        setDurationText(mSprayingViewModel.getTotalDuration());
        setProgressText(mSprayingViewModel.getTotalProgress());
        mSprayingViewModel.updateProgressForGroup(mWorkOrder, mSprayingViewModel.getTotalProgress(),
            true);
      }
    });
  }

  /**
   * Rebuilds the coverage check with the current no-spray areas and the obstacle switch. It does
   * nothing before onWorkOrderLoaded has created mSprayController.
   */
  private void initializeCoverageCheck() {
    if (mSprayController != null) {
      mSprayController.initializeCoverageCheckFactory(mNoSprayAreas, enableObstacles);
    }
  }

  /**
   * Runs only while the sprayer is connected. It hands the controller and work order to the nozzle
   * fragment, then reads all nozzle and bypass states so the UI starts from the hardware's actual
   * state.
   */
  private void handleSprayerConnected() {
    if (mSprayerHardwareService.mSprayerConnected) {
      nozzlesStatusFragment.setSprayController(mSprayController);
      nozzlesStatusFragment.setWorkOrder(mWorkOrder);
      nozzlesStatusFragment.sprayerConnected(mConfiguration.getUseRateControl());
      mSprayController.readAllNozzleAndBypassState();
    }
  }

  /**
   * Called when a nozzle's coverage is split off. The buffered shape becomes a finished polygon in
   * mTempUnMergedList for the periodic merge, and the nozzle's live polygon is removed. Map
   * changes run on the UI thread, and nothing is drawn when detail is off.
   */
  @Override public void currentCoverageSplit(Nozzle nozzle, List<LatLng> points) {

    final PolygonOptions updatedCoveragePolgonOptions = mMapHelper.getPolygonFromPoints(
        GeometryHelper.getBufferedPoints(points), MapHelper.COVERAGE_FILL_COLOR, 0);

    if (showDetail && updatedCoveragePolgonOptions != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          Polygon polygon = mMap.addPolygon(updatedCoveragePolgonOptions);
          mTempUnMergedList.add(mergeCoverageAreaTask.new MapPolygon(polygon));
          if (nozzle.lastCoveragePolygon != null) {
            nozzle.lastCoveragePolygon.remove();
            nozzle.lastCoveragePolygon = null;
          }
        }
      });
    }
  }

  /**
   * Replaces the nozzle's live polygon. The new one is added before the old one is removed, so the
   * nozzle always has a polygon shown while it sprays.
   */
  @Override
  public void processCoverageUpdate(Nozzle nozzle, List<LatLng> coveragePoints) {
    final PolygonOptions updatedCoveragePolgonOptions = mMapHelper.getPolygonFromPoints(
        GeometryHelper.getBufferedPoints(coveragePoints), MapHelper.COVERAGE_FILL_COLOR, 0);

    if (showDetail && updatedCoveragePolgonOptions != null) {

      runOnUiThread(new Runnable() {
        @Override public void run() {
          Polygon lastCoveragePolygon = nozzle.lastCoveragePolygon;
          nozzle.lastCoveragePolygon = mMap.addPolygon(updatedCoveragePolgonOptions);
          if (lastCoveragePolygon != null) {
            lastCoveragePolygon.remove();
          }
        }
      });
    }
  }

  /**
   * For group work orders only the selected site's progress is applied. The progress text and the
   * site list change only when the replay service accepts the value, but replay details are saved
   * whenever this branch runs.
   */
  void updateProgress(long siteId, double distance) {
    Log.e(TAG, "Update Progress: " + siteId + "==" + mSprayingViewModel.getSelectedSiteId());
    if (!mSprayingViewModel.isGroupWorkOrder() || siteId == mSprayingViewModel
        .getSelectedSiteId()) {
      if (mReplayService.hasValidProgressPercent(mReplay, distance)) {
        runOnUiThread(() -> setProgressText(distance));
        if (playbackSiteSelectionFragment != null) {
          double progressPercent=   playbackSiteSelectionFragment.setProgressForSelectedSite(distance);
          mSprayingViewModel.updateProgressForGroup(mWorkOrder, progressPercent,false);
          updateProgressViewForSelectedSite();
        }
      }
      startUpdateReplayDetailsTask(distance);
    }
  }

  /**
   * When shown, the container's text takes the replay's stored percentage followed by a percent
   * sign.
   */
  void showPlaybackStatusContainer(boolean show) {
    if (show) {
      mPathStatusContainer.setVisibility(View.VISIBLE);
      if (mReplay != null) {
        playbackProgress.setText(mReplay.getPercentComplete() + "%");
      }
    } else {
      mPathStatusContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Handled like a coverage split: the final shape is kept for merging and the live polygon is
   * dropped. The heading argument is not used here.
   */
  @Override
  public void updateCoverageForNozzleShutOff(Nozzle nozzle, double heading, List<LatLng> points) {

    final PolygonOptions updatedCoveragePolgonOptions = mMapHelper.getPolygonFromPoints(
        GeometryHelper.getBufferedPoints(points), MapHelper.COVERAGE_FILL_COLOR, 0);

    if (showDetail && updatedCoveragePolgonOptions != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          Polygon polygon = mMap.addPolygon(updatedCoveragePolgonOptions);
          mTempUnMergedList.add(mergeCoverageAreaTask.new MapPolygon(polygon));
          if (nozzle.lastCoveragePolygon != null) {
            nozzle.lastCoveragePolygon.remove();
            nozzle.lastCoveragePolygon = null;
          }
        }
      });
    }
  }

  /**
   * Entering a boundary starts the duration timer if it is not running; leaving a boundary changes
   * nothing.
   */
  @Override public void isInsideBoundary(boolean inside) {
    if (inside) {
      startDurationTimerIfNeeded();
    }
  }

  /**
   * The flag makes this run once. It posts the duration runnable, records the start time and, when
   * there is no autosteer, starts recording.
   */
  protected void startDurationTimerIfNeeded() {
    if (!mDurationTimerStarted) {
      mDurationHandler.postDelayed(mDurationRunnable, AppConfiguration.UI_DURATION_TIMER_DELAY);
      mDurationTimerStarted = true;
      setStartTime();
      startRecordingIfNeeded();
    }
  }

  void addVehicleSpeedObserver() {
    // Checking visibility makes each branch run only on a change between moving and stopped.
    // Moving hides the summary and system UI and shows the status container; stopping restores
    // them and refreshes the site list.
    mSprayingViewModel.getVehicleMoving().observe(this, isMoving -> {
      if (isMoving && workOrderSummaryWrapperLayout.getVisibility() == View.VISIBLE) {
        workOrderSummaryWrapperLayout.setVisibility(View.GONE);
        if (mAutoSteerNotPresent) {
          steeringToggle.setVisibility(View.GONE);
        }
        hideSystemUI();
        cleanupToggle.setVisibility(View.GONE);
        rowsToggle.setVisibility(View.GONE);
        showPlaybackStatusContainer(true);
        findViewById(R.id.btn_work_order_finish).setVisibility(View.GONE);
        findViewById(R.id.btn_work_order_notes).setVisibility(View.GONE);
      } else if (!isMoving && workOrderSummaryWrapperLayout.getVisibility() != View.VISIBLE) {
        updateProgressViewForSelectedSite();
        workOrderSummaryWrapperLayout.setVisibility(View.VISIBLE);
        showPlaybackStatusContainer(false);
        showSystemUI();
        findViewById(R.id.btn_work_order_finish).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_work_order_notes).setVisibility(View.VISIBLE);
        displayCleanUpToggle();
      }
    });
  }

  private void updateProgressViewForSelectedSite() {
    if (playbackSiteSelectionFragment != null && playbackSiteSelectionFragment.isVisible()) {
      runOnUiThread(() -> playbackSiteSelectionFragment.notifyDataSetChanged());
    }
  }

  /**
   * Recording is started here only without autosteer.
   */
  protected void startRecordingIfNeeded() {
    if (mAutoSteerNotPresent) {
      mSmartGuidePlaybackController.startRecordingService(false);
    }
  }

  protected void stopRecording() {
    mSmartGuidePlaybackController.pauseRecording();
  }

  /**
   * Maximum speed is logged only while the duration timer runs, but every update goes to the view
   * model, which drives the moving and stopped observer.
   */
  @Override public void speedUpdate(double speedMetersPerSecond) {
    if (mDurationTimerStarted) {
      SpeedHelper.logMaxSpeed(mAutoSteerResults, speedMetersPerSecond);
    }
    mSprayingViewModel.onSpeedUpdate(speedMetersPerSecond);
  }

  /**
   * Any nozzle control mode change starts the duration timer, unless the activity is finishing.
   */
  @Override public void modeChange(SprayController.NozzleControl mode) {
    Log.e(TAG, "MODE CHANGED");
    if (!isFinishing()) {
      startDurationTimerIfNeeded();
    }
  }

  /**
   * Delivered on a background thread. With autosteer present, or when no position is attached, it
   * returns at once, so GPS handling here applies only to the Bluetooth receiver. View updates
   * further down are posted to the UI thread.
   */
  @Subscribe(sticky = false, threadMode = ThreadMode.BACKGROUND)
  public void onBluetoothDataEvent(GpsDataEvent gpsUpdateEvent) {

    if (!mAutoSteerNotPresent || gpsUpdateEvent.mBluetoothGpsPosition == null) {
      return;
    }

    Gps gps = gpsPlaybackController.handleGpsUpdate(gpsUpdateEvent, mConfiguration);
    updateGpsStatus(gps, gpsUpdateEvent.mBluetoothGpsPosition);
    updateGpsBottomSheetSatelliteView(gps);
    updateGpsBottomSheetCorrectionView(gpsUpdateEvent.mBluetoothGpsPosition.correction);
    updateCommunicatorGnssMessage(gps);
  }

  /**
   * There are three tiers. Status 7 counts as good, clears the warning and, in auto mode, logs
   * accuracy changes. A fixed or TerraStar position is still accepted but shows the limited-GPS
   * warning once. Anything else turns the nozzles off and switches to manual, but only if quality
   * was good before or control is AUTO.
   */
  private void updateGpsStatus(Gps gps, NmeaParser.GPSPosition gpsPosition) {
    if (gps.gnssStatus == 7) {
      mGpsQualityOk = true;
      dismissGpsStatusSnackBar();
      if (mSprayController != null && mSprayController.isInAutoMode()) {
        // For example, with a last logged value of 0.05, a reading of 0.061 differs by 0.011 and
        // is ignored; a reading of 0.08 differs by 0.03, so it replaces the stored value and is
        // logged.
        if (Math.abs(gpsPosition.lonStdDev - mLastLonStdDev)
            > 0.02) {//2cm change
          mLastLonStdDev = Float.parseFloat(FormatHelper.formatToTwoDigits(gpsPosition.lonStdDev));
          mGpsAccuracyChanged = true;
        }
        if (Math.abs(gpsPosition.latStdDev - mLastLatStdDev) > 0.02) {
          mLastLatStdDev = Float.parseFloat(FormatHelper.formatToTwoDigits(gpsPosition.latStdDev));
          mGpsAccuracyChanged = true;
        }
        if (mGpsAccuracyChanged) {
          mGpsAccuracyChanged = false;
          Log.e(TAG, "GPS ACCURACY CHANGE: " + gpsPosition.toString());
        }
      }
    } else if (gpsPosition.fixed || gpsPosition.terraStar) {
      mGpsQualityOk = true;
      // The warning is created only while mGpsStatusSnackBar is null, so repeated fixed-tier
      // updates do not stack snackbars.
      if (mGpsStatusSnackBar == null) {
        showGpsStatusSnackBar();
      }
    } else {
      if (mSprayController != null && (mGpsQualityOk || (mSprayController.nozzleControl != null
          && mSprayController.nozzleControl == SprayController.NozzleControl.AUTO))) {
        Log.e(TAG, "GPS QUALITY CHANGED: " + new CustomGsonParser().getJsonFromObject(gps));
        mSprayController.turnAllNozzlesOff();
        runOnUiThread(new Runnable() {
          @Override public void run() {
            disableSprayControl();
          }
        });
      }
      // mGpsQualityOk becomes false after the check, so the next poor update does not turn the
      // nozzles off again unless control is back in AUTO.
      dismissGpsStatusSnackBar();
      mGpsQualityOk = false;
    }
  }

  /**
   * Passes every field of the processed GPS sample to the communicator, when one exists.
   */
  private void updateCommunicatorGnssMessage(Gps gps) {
    if (mCommunicator != null) {
      mCommunicator.handleGnssMessage(gps.vehicleLatitiudeDegrees, gps.vehicleLongitudeDegrees,
          gps.vehicleAltitudeMeters, gps.implementLatitiudeDegrees, gps.implementLongitudeDegrees,
          gps.implementAltitudeMeters, gps.gpsEpoch, gps.vehicleRollAngleDegrees,
          gps.vehiclePitchAngleDegrees, gps.vehicleHeadingDegrees, gps.vehicleSpeedMetersPerSecond,
          gps.forward, gps.satelliteCount, gps.pdop, gps.gnssMode, gps.gnssStatus);
    }
  }

  private void updateGpsBottomSheetCorrectionView(String correction) {
    // Updates only while the view is on screen, and posts the change to the UI thread because GPS
    // events arrive in the background.
    if (mTxtBottomSheetCorrectionStatus != null
        && mTxtBottomSheetCorrectionStatus.isShown()) {
      runOnUiThread(() -> mTxtBottomSheetCorrectionStatus.setText(
          AppUtils.getStyledText(this, "Correction", correction)));
    }
  }

  private void showGpsStatusSnackBar() {
    runOnUiThread(() -> {
      mGpsStatusSnackBar = Snackbar.make(mBottomNavigationMenuPlayback,
          R.string.spraying_limited_gps_warning, Snackbar.LENGTH_INDEFINITE);
      // The dismiss action is an empty listener; tapping it only dismisses the snackbar.
      mGpsStatusSnackBar.setAction(R.string.dismiss, (view) -> {
      });
      CustomSnackbar.addStyle(getApplicationContext(), mGpsStatusSnackBar).show();
    });

  }

  private void dismissGpsStatusSnackBar() {
    if (mGpsStatusSnackBar != null && mGpsStatusSnackBar.isShownOrQueued()) {
      mGpsStatusSnackBar.dismiss();
    }
    // Set to null even when nothing was shown, so the next fixed-tier update can create a fresh
    // warning.
    mGpsStatusSnackBar = null;
  }

  private void disableSprayControl() {
    // Acts only in AUTO mode. Manual control, which is already operator-driven, stays as it is and
    // no message is shown.
    if (mSprayController.nozzleControl == SprayController.NozzleControl.AUTO) {
      setSprayControlToManual();
      showBluetoothError(
          AppUtils.getStringFromResId(this, R.string.gps_quality_is_not_adequate_for_spraying));
    }
  }

  @Override public SprayController getSprayController() {
    return mSprayController;
  }

  /**
   * Reuses the dialog that is already showing and only changes its text. commitAllowingStateLoss
   * lets the dialog be added even after the activity state has been saved.
   */
  public void showBluetoothError(String errorText) {
    if (!this.isFinishing()) {

      if (connectivityErrorDialog != null && connectivityErrorDialog.isAdded()) {
        connectivityErrorDialog.mErrorText.setText(errorText);
      } else {
        connectivityErrorDialog =
            BluetoothConnectivityErrorDialog.newInstance("", errorText);
        getSupportFragmentManager().beginTransaction()
            .add(connectivityErrorDialog, getString(R.string.connectivity_error))
            .commitAllowingStateLoss();
      }
    }
  }

  /**
   * A fresh settings fragment is created on each call. Its coverage detail switch starts from
   * whether the periodic merge is idle, and the obstacle switch appears only when there are
   * no-spray areas.
   */
  @Override public void loadImplementSettingInfo() {
    sprayerSettingsFragment =
        PlaybackSprayerSettingsFragment.getInstance(isCoverageDetailEnabled(), enableObstacles);
    updateSprayerSettingsFragment();
    sprayerSettingsFragment.setAutoSteerNotConnected(mAutoSteerNotPresent);
    sprayerSettingsFragment.setShowAdjustBoundaryOption(canAdjustBoundary());
    initObstaclesSwitch();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.bottomNavContentFrame, sprayerSettingsFragment);
    fragmentTransaction.commit();
  }

  /**
   * Detail counts as on whenever no periodic merge is subscribed, since the periodic merge only
   * runs while detail is off.
   */
  private boolean isCoverageDetailEnabled() {
    return periodicCoverageMergeSubscription == null || periodicCoverageMergeSubscription
        .isUnsubscribed();
  }

  public void updateSprayerSettingsFragment() {
    if (mWorkOrder != null && sprayerSettingsFragment != null && canAdjustBoundary()) {
      sprayerSettingsFragment.onWorkOrderLoaded(mWorkOrder);
    }
  }

  /**
   * Toggles the sprayer sheet. Opening it lifts the playback menu by the peek height and fills in
   * the texts; closing it moves the menu back.
   */
  @Override public void loadSprayerConfigSelection() {
    if (mSprayerBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
      translatePlaybackMenuView(
          getResources().getDimension(R.dimen.bottom_sheet_peek_height) * -1f);
      mSprayerBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      updateSprayerBottomSheetViews();
    } else {
      hideBottomSheetSprayer();
    }
  }

  /**
   * Back closes things in order: the nozzle hint, an open bottom sheet, a playback menu that
   * cannot go back, then the adjust-boundary panel. Only when none of these applies does the
   * activity go back.
   */
  @Override public void onBackPressed() {

    if (mNozzleStatusHintView != null && mNozzleStatusHintView.isHintShown()) {
      mNozzleStatusHintView.dismissHint();
    } else if (hideBottomSheetSprayer() || hideBottomSheetGps()) {
      return;
    } else if (mPlaybackMenuView != null && !mPlaybackMenuView.canGoBack()) {
      return;
    } else if (sprayerSettingsFragment != null && sprayerSettingsFragment.hideAdjustBoundary()) {
      return;
    } else {
      super.onBackPressed();
    }
  }

  private void initSprayerBottomSheetView() {
    mBottomSheetViewSprayer = getLayoutInflater().inflate(R.layout.layout_bottomsheet_spraying,
        mContentView, false);

    mTxtBottomSheetSprayerDesc =
        mBottomSheetViewSprayer.findViewById(R.id.txtBottomSheetSprayerDesc);
    mTxtBottomSheetSprayerNozzles =
        mBottomSheetViewSprayer.findViewById(R.id.txtBottomSheetSprayerNozzles);
    mTxtBottomSheetSprayerStatus =
        mBottomSheetViewSprayer.findViewById(R.id.txtBottomSheetSprayerStatus);

    mContentView.addView(mBottomSheetViewSprayer);
    // Dragging is turned straight back into expanded, so the user cannot drag the sheet away; it
    // is hidden only from code, by back or by a tap outside.
    mSprayerBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetViewSprayer);
    mSprayerBottomSheetBehavior.setHideable(true);
    mSprayerBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    mSprayerBottomSheetBehavior.setBottomSheetCallback(
        new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
              mSprayerBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
          }

          @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
          }
        });

    mBottomSheetViewSprayer.findViewById(R.id.btnSettingsLayout)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(SprayingActivity.this, SettingsActivity.class);
            // Opens settings directly on the sprayer settings page.
            intent.putExtra(BluetoothSettingsMainFragment.SETTINGS_FRAGMENT_INDEX, BluetoothSettingsMainFragment.FRAGMENT_SPRAYER_SETTINGS);
            startActivity(intent);
          }
        });
  }

  /**
   * Built only on the first request in non-autosteer mode, which is why the GPS update methods
   * check mGpsBottomSheetBehavior for null. Signal and correction start as not available and none
   * until events arrive.
   */
  private void initGpsBottomSheetBehavior() {
    mBottomSheetViewGps = getLayoutInflater()
        .inflate(R.layout.layout_bottomsheet_spraying_nonautosteer_gps, mContentView, false);

    mTxtBottomSheetGpsStatus =
        mBottomSheetViewGps.findViewById(R.id.txtBottomSheetGpsStatus);
    mTxtBottomSheetSatelliteCount =
        mBottomSheetViewGps.findViewById(R.id.txtBottomSheetSatelliteCount);

    mTxtBottomSheetCorrectionStatus =
        mBottomSheetViewGps.findViewById(R.id.txtCorrection);
    mTxtBottomSheetSignalStrength =
        mBottomSheetViewGps.findViewById(R.id.txtSignal);

    mContentView.addView(mBottomSheetViewGps);
    mGpsBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetViewGps);
    mGpsBottomSheetBehavior.setHideable(true);
    mGpsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    mGpsBottomSheetBehavior.setBottomSheetCallback(
        new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
              mGpsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
          }

          @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
          }
        });

    mBottomSheetViewGps.findViewById(R.id.btnSettingsLayout)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            startActivity(new Intent(SprayingActivity.this, SettingsActivity.class));
          }
        });

    mTxtBottomSheetSignalStrength.setText(
        AppUtils.getStyledText(this, getString(R.string.signal_strength),
            getString(R.string.n_a)));
    updateGpsBottomSheetCorrectionView(getString(R.string.none));
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {

    // A tap outside an expanded sheet, and not on the hint button, hides that sheet. The event is
    // always passed on, so the tap still reaches the view under it.
    if (event.getAction() == MotionEvent.ACTION_DOWN && !mPlaybackMenuView.isHintVisible()) {

      Rect outSprayingSheet = new Rect();
      Rect outHintBUtton = new Rect();
      View viewById = findViewById(R.id.btnPlaybackHint);
      viewById.getGlobalVisibleRect(outHintBUtton);

      if (mSprayerBottomSheetBehavior != null
          && mSprayerBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        mBottomSheetViewSprayer.getGlobalVisibleRect(outSprayingSheet);
        if (!outSprayingSheet.contains((int) event.getRawX(), (int) event.getRawY())
            && !outHintBUtton.contains((int) event.getRawX(), (int) event.getRawY())) {
          hideBottomSheetSprayer();
        }
      } else if (mGpsBottomSheetBehavior != null
          && mGpsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        mBottomSheetViewGps.getGlobalVisibleRect(outSprayingSheet);
        if (!outSprayingSheet.contains((int) event.getRawX(), (int) event.getRawY())
            && !outHintBUtton.contains((int) event.getRawX(), (int) event.getRawY())) {
          hideBottomSheetGps();
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Returns whether the sheet was open and has now been hidden, which onBackPressed uses to
   * consume the press.
   */
  private boolean hideBottomSheetSprayer() {
    if (mSprayerBottomSheetBehavior != null
        && mSprayerBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      mSprayerBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
      translatePlaybackMenuView(0);
      return true;
    }
    return false;
  }

  private void updateSprayerBottomSheetViewsIfNeeded() {
    if (mSprayerBottomSheetBehavior != null
        && mSprayerBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      updateSprayerBottomSheetViews();
    }
  }

  /**
   * Falls back to "0" nozzles and "not available" description when there is no configuration. The
   * status depends on the hardware service's connected flag.
   */
  private void updateSprayerBottomSheetViews() {
    mTxtBottomSheetSprayerStatus.setText(AppUtils.getStyledText(getApplicationContext(),
        getString(R.string.sprayer), (mSprayerHardwareService != null
            && mSprayerHardwareService.mSprayerConnected) ? getString(R.string.connected)
            : getString(R.string.not_connected)));
    mTxtBottomSheetSprayerNozzles.setText(AppUtils.getStyledText(getApplicationContext(),
        getString(R.string.nozzles),
        mConfiguration == null ? "0" : "" + mConfiguration.getNumberOfNozzles()));
    String sprayerDescription = mConfiguration != null && mConfiguration.getDescription() != null
        ? mConfiguration.getDescription() : getString(R.string.n_a);
    mTxtBottomSheetSprayerDesc.setText(AppUtils.getStyledText(getApplicationContext(),
        getString(R.string.description), sprayerDescription));
  }

  /**
   * Without autosteer this toggles the local GPS sheet and creates it on first use. The satellite
   * count shows 0 until the first GPS update. With autosteer the superclass sheet is used.
   */
  @Override public void showVehicleInfoBottomSheet() {
    if (mAutoSteerNotPresent) {
      if (mGpsBottomSheetBehavior == null) {
        initGpsBottomSheetBehavior();
      }
      if (mGpsBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
        translatePlaybackMenuView(
            getResources().getDimension(R.dimen.bottom_sheet_peek_height) * -1f);
        mGpsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        updateGpsBottomSheetStatusView();
        if (mTxtBottomSheetSatelliteCount.getText().length() == 0) {
          mTxtBottomSheetSatelliteCount.setText(AppUtils.getStyledText(getApplicationContext(),
              getString(R.string.satellite_count), "0"));
        }
      } else {
        hideBottomSheetGps();
      }
    } else {
      super.showVehicleInfoBottomSheet();
    }
  }

  private boolean hideBottomSheetGps() {
    if (mGpsBottomSheetBehavior != null
        && mGpsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      mGpsBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
      translatePlaybackMenuView(0);
      return true;
    }
    return false;
  }

  /**
   * When GPS is disconnected the satellite count is reset to 0, so a stale count does not stay on
   * screen.
   */
  private void updateGpsBottomSheetStatusView() {

    if (mGpsBottomSheetBehavior != null) {
      if (mSprayerHardwareService != null && mSprayerHardwareService.mGpsConnected) {
        mTxtBottomSheetGpsStatus.setText(AppUtils.getStyledText(getApplicationContext(),
            getString(R.string.gps), getString(R.string.connected)));
      } else {
        mTxtBottomSheetGpsStatus.setText(AppUtils.getStyledText(getApplicationContext(),
            getString(R.string.gps), getString(R.string.not_connected)));
        mTxtBottomSheetSatelliteCount.setText(AppUtils.getStyledText(getApplicationContext(),
            getString(R.string.satellite_count), "0"));
      }
    }
  }

  private void updateGpsBottomSheetStatusViewIfNeeded() {
    if (mGpsBottomSheetBehavior != null
        && mGpsBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      updateGpsBottomSheetStatusView();
    }
  }

  /**
   * The count comes from each background GPS event and is posted to the UI thread.
   */
  private void updateGpsBottomSheetSatelliteView(Gps gpsUpdate) {
    if (mGpsBottomSheetBehavior != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          mTxtBottomSheetSatelliteCount.setText(
              AppUtils.getStyledText(getApplicationContext(), getString(R.string.satellite_count),
                  gpsUpdate.satelliteCount));
        }
      });
    }
  }

  /**
   * Without autosteer the icon shows as fixed only when there are more than 3 satellites and the
   * status is 7; for example, 4 satellites with any other status shows not fixed.
   */
  @Override public void updateGpsStatusIcon(GpsEvent update) {
    if (mAutoSteerNotPresent) {
      runOnUiThread(new Runnable() {
        @Override public void run() {

          mImgGpsStatus.setImageResource(
              update.gpsUpdate.satelliteCount > 3 && update.gpsUpdate.gnssStatus == 7
                  ? R.drawable.ic_gps_fixed : R.drawable.ic_gps_not_fixed);
        }
      });
    } else {
      super.updateGpsStatusIcon(update);
    }
  }

  /**
   * A connected GPS shows the not-fixed icon until updateGpsStatusIcon receives data; with no
   * connection it shows the disabled icon.
   */
  private void updateGpsIndicatorIfNeeded() {
    if (mAutoSteerNotPresent) {
      mImgGpsStatus.setImageResource(
          mSprayerHardwareService != null && mSprayerHardwareService.mGpsConnected
              ? R.drawable.ic_gps_not_fixed : R.drawable.ic_gps_disabled);
    }
  }

  private void updateSprayerIndicatorIfNeeded() {
    if (nozzlesStatusFragment != null && mSprayerHardwareService != null) {
      nozzlesStatusFragment
          .handleBluetoothConnectionChange(mSprayerHardwareService.mSprayerConnected);
    }
  }

  /**
   * After the heading is reset, the forward snackbar is shown to confirm the direction.
   */
  @Override public void resetHeading() {
    gpsPlaybackController.resetHeading();
    goingForward();
  }

  /**
   * Turning detail on redraws raw coverage polygons, while turning it off merges everything and
   * starts the periodic merge; see showCoveragePolygons.
   */
  @Override public void coverageDetailChanged(boolean visible) {
    showCoveragePolygons(mAutoSteerResults.mCoverageAreas, visible, false
        /*initial creation*/);
  }

  /**
   * Adjustment runs on the computation scheduler. On success it refreshes the checked boundaries,
   * saves the buffer on the work order, redraws and tells the settings fragment. On failure, or
   * when there are no boundaries, only a toast is shown; without boundaries the fragment is reset
   * with 0 and null.
   */
  @Override public void onStartAdjustBoundary(double bufferSize, String bufferUnit) {

    if (canAdjustBoundary()) {
      mCompositeSubscription.add(
          mSprayController.getAdjustBoundary(bufferSize, bufferUnit)
              .subscribeOn(Schedulers.computation())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                  Log.e("onadjust error", throwable.getMessage());
                  makeToast(getString(R.string.unable_to_adjust_boundary));
                }
              }, new Action0() {
                @Override public void call() {
                  mBoundariesBeingChecked = mSprayController.getBoundariesBeingChecked();
                  mWorkOrderService.updateBoundaryBuffer(mWorkOrder, bufferSize, bufferUnit);
                  redrawAdjustedBoundaries();
                  if (sprayerSettingsFragment != null && sprayerSettingsFragment.isAdded()) {
                    sprayerSettingsFragment.onAdjustCompleted(bufferSize, bufferUnit);
                  }
                }
              }));
    } else {
      makeToast(getString(R.string.adjust_boundary_not_available));
      if (sprayerSettingsFragment != null && sprayerSettingsFragment.isAdded()) {
        sprayerSettingsFragment.onAdjustCompleted(0, null);
      }
    }
  }

  private boolean canAdjustBoundary() {
    return mActualBoundaryPolygons != null && mActualBoundaryPolygons.size() > 0;
  }

  /**
   * Builds a configuration that carries only the nozzle spray width, as measurementV2.
   */
  @Override public OrganizationVehicleConfiguration getOrganizationVehicleConfig() {
    OrganizationVehicleConfiguration result = new OrganizationVehicleConfiguration();
    result.setMeasurementV2(mConfiguration.getNozzleSprayWidthMeters());
    return result;
  }

  @SuppressLint("WrongViewCast")
  @Override
  public void onToolbarHintIconClicked() {

    // The hint view is built once and covers the relay status, mode and master buttons. When these
    // hints finish, the superclass playback hint sequence continues.
    if (mNozzleStatusHintView == null) {

      HashMap<View, Integer> viewsWithHintStringIDDs = new HashMap<>();
      viewsWithHintStringIDDs.put(findViewById(R.id.imgRelayConnectionStatus),
          R.string.hint_sprayer_connection_icon_spraying);
      viewsWithHintStringIDDs.put(findViewById(R.id.btnNozzleControlMode),
          R.string.hint_sprayer_mode_icon_spraying);
      viewsWithHintStringIDDs.put(findViewById(R.id.btnNozzleControlMaster),
          R.string.hint_sprayer_master_control_icon);

      View parent = (View) findViewById(R.id.imgRelayConnectionStatus).getParent();
      mNozzleStatusHintView = new SmartHintView(this, (ViewGroup) parent, viewsWithHintStringIDDs);

      mNozzleStatusHintView.setOnNextHintDisplayListener(
          () -> startPlaybackIconsHintSequence());
    }

    mNozzleStatusHintView.startHintSequence();
  }

  private void startPlaybackIconsHintSequence() {
   super.onToolbarHintIconClicked();
  }

  @Override
  protected void setUpBottomNavigationMenu() {
    // The path info item is removed when the work order has no path. For group work orders that
    // are not rough, a Sites item is added once and clicked at once so that site selection opens
    // first.
    findViewById(R.id.btn_work_order_finish).setVisibility(View.VISIBLE);
    findViewById(R.id.btn_work_order_notes).setVisibility(View.VISIBLE);
    mBottomNavigationMenuPlayback.setVisibility(View.GONE);
    mBottomNavigationMenuPlayback.getMenu()
        .findItem(R.id.action_settings)
        .setTitle(R.string.settings);
    super.setUpBottomNavigationMenu();
    if (mWorkOrder.getPathId() == null) {
      mBottomNavigationMenuPlayback.getMenu()
          .removeItem(R.id.action_path_info);
    }
    if (mBottomNavigationMenuPlayback.getMenu().findItem(R.id.mSitesMenu) == null
        && mSprayingViewModel.isGroupWorkOrder() && !mSprayingViewModel.isBoundaryTypeRough()) {
      mBottomNavigationMenuPlayback.getMenu()
          .add(Menu.NONE, R.id.mSitesMenu, Menu.NONE, "Sites")
          .setIcon(R.drawable.icon_sites)
          .setOnMenuItemClickListener(onShowSitesMenuClickListener);
      mBottomNavigationMenuPlayback.findViewById(R.id.mSitesMenu).callOnClick();
    }
  }

  /**
   * Returning false leaves the menu item's default handling in place after the fragment is shown.
   */
  private MenuItem.OnMenuItemClickListener onShowSitesMenuClickListener = (item) -> {
    showSiteSelectionFragment();
    return false;
  };

  private void showSiteSelectionFragment() {
    // A new fragment is made on every request and takes the bottom navigation frame, replacing the
    // sprayer settings fragment.
    playbackSiteSelectionFragment =
        PlaybackSiteSelectionFragment.newInstance(mWorkOrderId);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.bottomNavContentFrame, playbackSiteSelectionFragment);
    fragmentTransaction.commit();
  }

  private void onSiteChanged(Site newSite) {

    // The current site's state is saved before the new site's replay loads.
    // updateSprayControllerToSelectedSite runs while the chain is built, so mSite and mSiteId
    // change at once, not after the save. onNext rebuilds results, coverage and drawings for the
    // new site, and progress checks restart on completion.
    saveCurrentStateSubscription =
        mSprayingViewModel.saveCurrentWorkState(mWorkOrder, mReplay, mAutoSteerResults, getPathDistanceInMeters()).andThen
            (updateSprayControllerToSelectedSite(newSite))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Subscriber<Replay>() {
          @Override public void onCompleted() {
            initSprayProgressCheck();
            mSprayingViewModel.onSiteLoading(false);
          }

          @Override public void onError(Throwable e) {
            Log.e(TAG, "Error loading data on site change-" + e.getLocalizedMessage());
            mSprayingViewModel.onSiteLoading(false);
          }

          @Override public void onNext(Replay replay) {

            mWorkOrderDetail.setReplay(replay);
            mReplay = replay;
            mAutoSteerResults = mReplayService.getAutoSteerResultsFromReplay(mReplay);
            mAutoSteerResults.mSiteId = newSite.getId();
            mWorkOrderDetail.setAutoSteerResults(mAutoSteerResults);

            mSprayController.updateSiteForCoverageCheck(newSite);
            mCoverageController.updateCoverageOnSiteChanged(mAutoSteerResults);
            loadWorkOrderDuration();
            loadWorkOrderProgress();
            showCoveragePolygons(mAutoSteerResults.mCoverageAreas, showDetail,
                true /*initial creation*/);
            redrawAdjustedBoundaries();
          }
        });
    mCompositeSubscription.add(saveCurrentStateSubscription);
  }

  /**
   * Sets the new site as current and returns the load of its spraying replay.
   */
  private Observable<Replay> updateSprayControllerToSelectedSite(Site site) {
    this.mSite = site;
    mSiteId = site.getId();
    return mReplayService.getSprayingReplayData(mWorkOrder, site.getId());
  }

  /**
   * The three cases: visible at start merges everything; visible later draws raw polygons and
   * re-enables the switch; hidden merges everything and starts the 15-second periodic merge. Any
   * running periodic merge stops first, and coverage is refreshed before the drawings are cleared.
   */
  private void showCoveragePolygons(List<CoverageArea> coverageAreas, boolean visible,
      boolean initialization) {
    unSubscribe(periodicCoverageMergeSubscription);
    refreshCoverageAreas();
    resetCoveragePolygons();
    if (visible) {
      if (initialization) {
        mergeAllCoveragePolygons(coverageAreas);
      } else {
        addCoveragePolygons(coverageAreas);
        enableCoverageChangedSwitch();
      }
    } else {
      mergeAllCoveragePolygons(coverageAreas);
      subscribeForCoverageMerge();
    }
  }

  /**
   * Merges on the computation scheduler and draws each emitted batch on the main thread. An error
   * shows a toast but still runs the completion steps, so the merge flag is cleared and the
   * snackbar is resolved.
   */
  private void mergeAllCoveragePolygons(List<CoverageArea> coverageAreas) {
    mIsMergeInProgress = true;
    mUpdatingCoverageSnackbar.show();
    overAllCoverageMergeSubscription = mergeCoverageAreaTask.mergePolygons(coverageAreas,
        chunkSize)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<CoveragePolygon>>() {
          @Override public void onCompleted() {
            onMergeCoverageTaskCompleted();
          }

          @Override public void onError(Throwable e) {
            Log.e(TAG, "MERGE ERROR " + e.getLocalizedMessage());
            makeToast(getString(R.string.unable_to_update_coverage_area));
            onMergeCoverageTaskCompleted();
          }

          @Override public void onNext(List<CoveragePolygon> coveragePolygons) {
            for (CoveragePolygon coveragePolygon : coveragePolygons) {
              drawMergedGeometry(coveragePolygon);
              addBadCoveragePolygons(coveragePolygon.badPolygonsList);
            }
          }
        });
    mCompositeSubscription.add(overAllCoverageMergeSubscription);
  }

  /**
   * After a merge the reverse warning is shown again if the vehicle is still in reverse. The merge
   * flag is cleared before dismissSiteLoadingSnackBar reads it.
   */
  private void onMergeCoverageTaskCompleted() {
    checkDirection();
    enableCoverageChangedSwitch();
    mIsMergeInProgress = false;
    dismissSiteLoadingSnackBar();

  }

  private void checkDirection() {
    if (gpsPlaybackController.mInReverse) {
      inReverse();
    } else {
      dismissGpsStatusSnackBar();
    }
  }

  private void enableCoverageChangedSwitch() {
    if (sprayerSettingsFragment != null) {
      sprayerSettingsFragment.enableCoverageChangedSwitch();
    }
  }

  /**
   * Does nothing if a periodic merge is already active. Each 15-second tick takes a batch only
   * when more than chunkSize polygons are waiting and no merge runs. For example, 20 waiting
   * yields nothing, while 29 waiting copies the first 28.
   */
  public void subscribeForCoverageMerge() {

    if (periodicCoverageMergeSubscription != null
        && !periodicCoverageMergeSubscription.isUnsubscribed()) {
      return;
    }

    Observable<Long> everyFifteenSeconds = Observable.interval(15, TimeUnit.SECONDS);

    Observable<ArrayList<MapPolygon>> mergeCoverage =
        everyFifteenSeconds.flatMap(new Func1<Long, Observable<ArrayList<MapPolygon>>>() {
          @Override
          public Observable<ArrayList<MapPolygon>> call(Long tick) {
            if (mTempUnMergedList.size() > chunkSize && !mIsMergeInProgress) {
              mIsMergeInProgress = true;
              // The batch is copied into a new list, so the merge works on a fixed set while the
              // UI thread keeps adding to mTempUnMergedList.
              return Observable.just(new ArrayList(mTempUnMergedList.subList(0, chunkSize)));
            }
            return Observable.empty();
          }
        });

    periodicCoverageMergeSubscription =
        mergeCoverageAreaTask.mergePolygonsPeriodic(mergeCoverage)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<CoveragePolygon>() {
              @Override public void onCompleted() {
                mIsMergeInProgress = false;
              }

              @Override public void onError(Throwable e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
                mIsMergeInProgress = false;
              }

              // The same leading slice of chunkSize entries is passed on so that its raw polygons
              // are removed once their merged shape is drawn.
              @Override public void onNext(CoveragePolygon coveragePolygon) {
                SprayingActivity.this.onCoverageMerged(coveragePolygon,
                    mTempUnMergedList.subList(0, chunkSize));
              }
            });
    mCompositeSubscription.add(periodicCoverageMergeSubscription);
  }

  /**
   * Draws the merged shape, removes the raw polygons it replaced, adds any bad parts, and then
   * allows the next periodic batch.
   */
  private void onCoverageMerged(CoveragePolygon coveragePolygon,
      List<MapPolygon> coverageMapPolygons) {
    drawMergedGeometry(coveragePolygon);
    removeCoveragePolygons(coverageMapPolygons);
    addBadCoveragePolygons(coveragePolygon.badPolygonsList);
    mIsMergeInProgress = false;
  }

  /**
   * The forward message is short-lived and also clears the GPS warning snackbar.
   */
  @Override public void goingForward() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        directionSnackbar =
            Snackbar.make(mBottomNavigationMenuPlayback, getString(R.string.forward),
                Snackbar.LENGTH_SHORT);
        CustomSnackbar.addStyle(getApplicationContext(), directionSnackbar).show();
        dismissGpsStatusSnackBar();
      }
    });
  }

  /**
   * The reverse message stays until it is replaced; checkDirection shows it again after each merge
   * finishes.
   */
  @Override public void inReverse() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        directionSnackbar =
            Snackbar.make(mBottomNavigationMenuPlayback, getString(R.string.reverse),
                Snackbar.LENGTH_INDEFINITE);
        CustomSnackbar.addStyle(getApplicationContext(), directionSnackbar).show();
      }
    });
  }

  /**
   * Saving runs on the io scheduler and is not added to the composite subscription, so it is not
   * cancelled with the screen. Errors are only logged.
   */
  @Override protected void startUpdateReplayDetailsTask(double distance) {
    uploadWorkOrderToCloudIfNeeded(null);
    mSprayingViewModel.updateReplayData(mWorkOrder, mReplay, mAutoSteerResults, distance,
        !mAutoSteerNotPresent, WiFiUtilities.isNetworkAvailable())
        .subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            Log.e(TAG, "Error saving replay data -" + e.getLocalizedMessage());
          }

          @Override public void onNext(Object o) {
          }
        });
  }

  /**
   * On reconnect the nozzle fragment is set up again and nozzle states are re-read, then the
   * indicators and sheet are refreshed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void sprayerConnected(SprayerConnected sprayerConnected) {
    handleSprayerConnected();
    updateSprayerIndicatorIfNeeded();
    updateSprayerBottomSheetViews();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void sprayerDisconnected(SprayerDisconnected sprayerDisconnected) {
    showConnectionErrorIfNeeded(mSprayerHardwareService.mGpsConnected,
        mSprayerHardwareService.mSprayerConnected);
    updateSprayerBottomSheetViews();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void gpsConnected(SprayerGpsConnected sprayerGpsConnected) {
    updateGpsIndicatorIfNeeded();
    updateGpsBottomSheetStatusView();
  }

  /**
   * Losing GPS switches to manual, turns all nozzles off and reports zero speed, so the moving
   * state and maximum speed logging see the vehicle as stopped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void gpsDisconnected(SprayerGpsDisconnected sprayerGpsDisconnected) {
    setSprayControlToManual();
    mSprayController.turnAllNozzlesOff();
    speedUpdate(0);
    showConnectionErrorIfNeeded(mSprayerHardwareService.mGpsConnected,
        mSprayerHardwareService.mSprayerConnected);
    updateGpsBottomSheetStatusView();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SprayerErrorEvent errorEvent) {
    String errorMessage = AppUtils.getStringFromResId(this, errorEvent.errorMessageTextId);
    if (!StringUtilities.isNullOrEmpty(errorMessage)) {
      showBluetoothError(errorMessage);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RelayErrorEvent errorEvent) {
    // Only a relay TIMEOUT is handled. It stops spraying the same way a GPS loss does, and the
    // message includes the pin position and the reason.
    if (errorEvent.reason.equals("TIMEOUT")) {
      setSprayControlToManual();
      mSprayController.turnAllNozzlesOff();
      speedUpdate(0);
      showBluetoothError(String.format(getString(R.string.relay_error_event_message),
          errorEvent.pinPosition, errorEvent.reason));
    }
  }

  @Override public void onSprayerConfigSelected() {
  }

  @Override public void loadAddEditSprayerConfig(long workorderId) {
  }

  /**
   * Sticky delivery hands over the last status when the subscription is registered. An unlocked
   * status, or an empty ratio, is shown as not available.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(LBandTrackingStatus lBandTrackingStatus) {
    if (mTxtBottomSheetSignalStrength != null && mTxtBottomSheetSignalStrength.isShown()) {
      String signal = "";
      if (lBandTrackingStatus.isLocked()) {
        signal = lBandTrackingStatus.getCarrierToNoiseDensityRatio();
      }
      mTxtBottomSheetSignalStrength.setText(
          AppUtils.getStyledText(this, getString(R.string.signal_strength),
              signal.length() == 0 ? getString(R.string.n_a) : signal));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UnhandledSprayerMessage unHandledSprayerMessageEvent) {
  }

  /**
   * Copies the live coverage into mAutoSteerResults so the finished work order includes it.
   */
  @Override protected void finishWorkOrder() {
    refreshCoverageAreas();
    super.finishWorkOrder();
  }

  @Override
  protected void updateReplayNotesToServer() {
    // Group work orders do not send replay notes here.
    if (!mSprayingViewModel.isGroupWorkOrder()) {
      super.updateReplayNotesToServer();
    }
  }

  /**
   * Always returns false.
   */
  @Override public boolean isCoverageChangeInProcess() {
    return false;
  }

  protected void initObstaclesSwitch() {
    if (boundaryHasNoSprayAreas() && sprayerSettingsFragment != null) {
      sprayerSettingsFragment.showObstacleSwitch();
    }
  }

  /**
   * No-spray areas count only when there are some and the boundary type is not rough.
   */
  protected boolean boundaryHasNoSprayAreas() {
    return mNoSprayAreas != null && mNoSprayAreas.size() > 0 && !mBoundaryService
        .isBoundaryTypeRough(mWorkOrder);
  }

  /**
   * The new switch value both shows or hides the obstacles on the map and rebuilds the coverage
   * check.
   */
  @Override public void obstaclesChanged(boolean enable) {
    enableObstacles = enable;
    showHideObstaclePolygons();
    initializeCoverageCheck();
  }

  private void showHideObstaclePolygons() {
    if (enableObstacles) {
      addObstacles();
    } else {
      removeObstacles();
    }
  }

  private void addObstacles() {
    // Rough boundaries are drawn as obstacles already, so no-spray areas are added only for other
    // types.
    if (!mBoundaryService.isBoundaryTypeRough(mWorkOrder)) {
      mObstaclePolygons = mSprayingMapHelper.addNoSprayAreas(mNoSprayAreas);
    }
  }

  private void removeObstacles() {
    mSprayingMapHelper.removePolygonsFromMap(mObstaclePolygons);
  }

  private void removeAdjustedPolygons() {
    mSprayingMapHelper.removePolygonsFromMap(mAdjustedPolygons);
  }

  private void removeCoveragePolygons(List<MapPolygon> gridPolygons) {
    mSprayingMapHelper.removeCoveragePolygons(gridPolygons);
  }

  private void updatePolygonOptions(List<MapBoundary> mapBoundaries, boolean hasOffset,
      boolean roughBoundary) {
    mSprayingMapHelper.updatePolygonOptions(mapBoundaries, hasOffset, roughBoundary);
  }

  /**
   * Clears the previous adjusted drawing, restyles the actual boundaries, then draws the checked
   * boundaries when there is an offset. If fewer polygons are drawn than boundaries checked, a
   * toast reports that adjustment failed; rough boundaries with nothing to check draw the
   * controller's no-spray areas instead.
   */
  private void redrawAdjustedBoundaries() {
    int numBoundariesToBeChecked = mSprayController.getNumOfBoundariesBeingChecked();
    removeAdjustedPolygons();

    final boolean hasBoundaryOffset = mSprayingViewModel.hasBoundaryOffset();

    updatePolygonOptions(mActualBoundaryPolygons, hasBoundaryOffset,
        mSprayingViewModel.isBoundaryTypeRough());

    if (hasBoundaryOffset) {
      if (numBoundariesToBeChecked > 0) {
        mAdjustedPolygons = mSprayingMapHelper.addBoundaryPolygons(
            mSprayController.getBoundariesBeingChecked(), true);
        if (mAdjustedPolygons.size() != numBoundariesToBeChecked) {
          makeToast(getString(R.string.unable_to_adjust_boundary));
        }
      } else if (mBoundaryService.isBoundaryTypeRough(mWorkOrder)) {
        mAdjustedPolygons = mSprayingMapHelper.addNoSprayAreas(
            mSprayController.getNoSprayAreas());
      }
    }
  }

  /**
   * Keeps the drawn polygons in mCoveragePolygons so resetCoveragePolygons can remove them later.
   */
  private void addCoveragePolygons(List<CoverageArea> coverageAreas) {
    List<Polygon> polygons = mSprayingMapHelper.addCoveragePolygons(coverageAreas);
    if (polygons != null) {
      mCoveragePolygons.addAll(polygons);
    }
  }

  private void addBadCoveragePolygons(List<List<LatLng>> badPolygons) {
    List<Polygon> polygonList = mSprayingMapHelper.addBadCoveragePolygons(badPolygons);
    if (polygonList != null) {
      mBadPolygonsList.addAll(polygonList);
    }
  }

  /**
   * Draws each part of the union as its own map polygon, passing the full hole geometry and its
   * count with every part; with no hole geometry the count is 0.
   */
  private void drawMergedGeometry(CoveragePolygon coveragePolygon) {
    if (coveragePolygon == null || coveragePolygon.unionGeometry == null) {
      return;
    }

    Geometry holeGeometry = coveragePolygon.holeGeometry;
    int numberOfHoles = holeGeometry == null ? 0 : holeGeometry.getNumGeometries();

    for (int n = 0; n < coveragePolygon.unionGeometry.getNumGeometries(); n++) {
      Geometry unionGeometry = coveragePolygon.unionGeometry.getGeometryN(n);
      PolygonOptions polygonOptions =
          mSprayingMapHelper.getCoverageAreaPolygon(unionGeometry, holeGeometry, numberOfHoles);
      if (polygonOptions != null) {
        mCoveragePolygons.add(mMap.addPolygon(polygonOptions));
      }
    }
  }

  private void logActiveSprayConfiguration() {

    // Logs "Not selected" when the configuration id is null or 0, otherwise the whole
    // configuration as JSON.
    Log.i(TAG, "Sprayer Configuration for workOrderId " + mWorkOrder.getCloudId() + " - " + (
        mConfiguration.getId() == null || mConfiguration.getId() == 0 ? "Not selected"
            : new Gson().toJson(mConfiguration)));
  }

  @Override
  @OnClick(R.id.btnNotes)
  protected void notesPressed() {
    // Opens the application log dialog for this work order instead of the superclass notes action.
    ApplicationLogDialogFragment dialog = new ApplicationLogDialogFragment();
    dialog.setPresenter(new ApplicationLogPresenter(mWorkOrder,
        mWorkOrderService));

    dialog.show(getSupportFragmentManager(), "applicationLog");
  }
}
