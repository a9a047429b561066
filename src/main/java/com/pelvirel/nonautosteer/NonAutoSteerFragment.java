/*
 * Runs the work-order recording screen: a map, record and finish buttons, duration and progress
 * text, and a Bluetooth GPS status icon that opens a bottom sheet of device details, with the
 * recording and work-order logic delegated to a presenter. In onStart the fragment registers on
 * the application event bus and binds BluetoothService; once the binder arrives the service is
 * started, the sheet is filled and the service is handed to the presenter, and onStop reverses
 * both steps. Device and GPS-data events from the bus drive the icon colour, the sheet text and
 * the positions forwarded to the presenter. The map is fetched asynchronously, and the work order
 * is loaded only once a map is held. The presenter is used without null checks from
 * onActivityCreated, onResume and the service callback, so setPresenter must run before the
 * fragment reaches those stages.
 */
package com.pelvirel.nonautosteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceEvent;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.nonautosteer.events.LocationSettingEvent;
import com.pelvirel.screens.SmartPathActivity;
import com.pelvirel.screens.settings.SettingsActivity;
import com.pelvirel.utilities.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View half of NonAutoSteerContract; it also receives the map callbacks for its own child map
 * fragment.
 */
public class NonAutoSteerFragment extends Fragment implements NonAutoSteerContract.View, OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {

    @BindView(R.id.btnRecord)
    ImageButton mBtnRecord;
    @BindView(R.id.btnFinish)
    ImageButton mBtnFinish;
    @BindView(R.id.txtDuration)
    TextView mTxtDuration;
    @BindView(R.id.mTxtPercentageCompleted)
    TextView mTxtPercentageCompleted;
    @BindView(R.id.imgGpsStatus)
    ImageView mImgGpsStatus;

    @BindView(R.id.bottom_sheet)
    View mBottomSheetView;
    @BindView(R.id.btnSettingsLayout)
    View mBtnSettingsView;
    @BindView(R.id.txtBluetoothStatus)
    TextView mTxtBluetoothStatus;
    @BindView(R.id.txtGpsMode)
    TextView mTxtGpsMode;
    @BindView(R.id.txtSatelliteCount)
    TextView mTxtSatelliteCount;

    /**
     * Non-null only between onServiceConnected and onStop; it is cleared there after unbinding.
     */
    private BluetoothService mBluetoothService;

    private BottomSheetBehavior mBottomSheetBehavior;
    private NonAutoSteerContract.Presenter mPresenter;
    private ProgressDialog mProgressDialog;
    private EventBus mEventBus;

    private GoogleMap mMap;

    /**
     * Only ever set to true, by stopReadingBluetoothData, and only while a service is held.
     */
    private boolean mIsBluetoothReadDataStopped;

    /**
     * True from the first position received until the next setBluetoothStatus call; it makes the
     * green icon and the tracking call happen once per run of positions.
     */
    public boolean mIsBluetoothGpsConnected;
    private boolean mServiceBound;

    /**
     * Last data event shown in the bottom sheet; it is replaced only while the sheet is expanded
     * and the satellite count has changed, so it can lag behind the newest event.
     */
    private GpsDataEvent mLastBluetoothDataEvent;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("BluetoothSetFragment", "Binder connected");
            BluetoothService.MyBinder myBinder = (BluetoothService.MyBinder) service;
            mBluetoothService = myBinder.getService();
            // Order matters: the service is started and flagged bound before its current GPS state
            // fills the sheet and before the presenter receives it.
            mBluetoothService.startBluetoothService();
            mServiceBound = true;
            updateGpsInfoBottomSheetUI(mBluetoothService.getBluetoothDeviceManager().getBluetoothGpsState());
            mPresenter.setBluetoothGpsService(mBluetoothService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; mBluetoothService keeps the old reference until
            // onStop.
            mServiceBound = false;
        }
    };

    /**
     * Arguments are stored under WORK_ORDER_ID, SITE_ID and IS_SMART for later readers of
     * getArguments.
     */
    public static NonAutoSteerFragment newInstance(long workOrderId, long siteId, boolean isSmart) {
        NonAutoSteerFragment fragment = new NonAutoSteerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("WORK_ORDER_ID", workOrderId);
        bundle.putLong("SITE_ID", siteId);
        bundle.putBoolean("IS_SMART", isSmart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bus is fetched here; registration waits for onStart so it is paired with the
        // unregister in onStop.
        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_nonautosteer_fragment, container, false);
        ButterKnife.bind(this, view);
        initBottomSheetView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Get the Google Maps map.
        if (mMap == null) {
            // A fresh instance has no map yet, so loading waits for onMapReady; with a map already
            // held the work order loads at once.
            getMap();
        } else {
            retrieveAndLoadWorkOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to track the vehicle with true, the same value later used
        // when Bluetooth positions arrive.
        mPresenter.onStartTrackingVehicle(true);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        retrieveAndLoadWorkOrder();
    }

    /**
     * Initialize the Google Maps map.
     */
    protected void getMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void retrieveAndLoadWorkOrder() {
        // Both callers run only once mMap is set, so the task always receives a non-null map.
        mPresenter.retrieveAndLoadWorkOrder(new RetrieveWorkOrderTask(mMap));
    }

    @Override
    public void setPresenter(NonAutoSteerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setActionBarTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public void showToast(int messageResourceId) {
        Toast.makeText(getActivity(), messageResourceId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showToolbarProgressview(boolean isShow) {
        ((NonAutoSteerActivity) getActivity()).mToolbarProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDurationText(String formattedTime) {
        mTxtDuration.setText(getString(R.string.duration) + " " + formattedTime);
    }

    @Override
    public void setPercentageCompleted(double percentage) {
        // The cast truncates rather than rounds: 99.9 is shown as 99%.
        mTxtPercentageCompleted.setText(getString(R.string.percent_complete) + " " +
                (int) percentage + "%");
    }

    @Override
    public void showProgressDialog(int messageResourceId) {
        // The dialog is built once and then reused with a new message each time; it cannot be
        // cancelled, so only dismissProgressDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(getString(messageResourceId));
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void setButtonStateRecording() {
        mBtnRecord.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void setButtonStateStopped() {
        mBtnRecord.setImageResource(R.drawable.icon_steering);
    }

    @OnClick(R.id.btnRecord)
    public void onStartButtonClicked() {
        // Acts as a toggle driven by the presenter's recording state; the icon is reset here on
        // stop, while the presenter drives the icon on start.
        if (mPresenter.isRecording()) {
            mPresenter.onStopRecording();
            mBtnRecord.setImageResource(R.drawable.icon_steering);
        } else {
            // Only a SmartPathActivity host is asked for permissions; any other host lets
            // recording start directly.
            if (checkForAppPermissions()) {
                mPresenter.onStartRecording();
            }
        }
    }

    private boolean checkForAppPermissions() {
        if (getActivity() instanceof SmartPathActivity) {
            return ((SmartPathActivity) getActivity()).checkAppPermissions();
        }
        return true;
    }

    @OnClick(R.id.btnFinish)
    public void onFinishButtonClicked() {
        // Recording is stopped before finishing, so a finish pressed mid-recording closes the
        // current recording first.
        mPresenter.onStopRecording();
        mPresenter.finishWorkOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventBus.unregister(this);
        // Unbinding happens only if the connection completed, because unbinding a connection that
        // was never bound would fail.
        if (mServiceBound) {
            getActivity().unbindService(mServiceConnection);
            stopReadingBluetoothData();
            mServiceBound = false;
            mBluetoothService = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.saveCurrentReplayState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus registration and the service binding start together here and end together in
        // onStop; BIND_AUTO_CREATE creates the service if it is not running.
        mEventBus.register(this);
        getActivity().bindService(new Intent(getContext(), BluetoothService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shows Bluetooth as on (orange) or off (red) but never as connected: it clears the connected
     * flag so the next position turns the icon green again, and it tells the presenter tracking is
     * false.
     */
    private void setBluetoothStatus(boolean isBluetoothOn) {
        mIsBluetoothGpsConnected = false;
        mImgGpsStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), isBluetoothOn ?
                R.drawable.ic_bluetooth_gps_fixed : R.drawable.ic_bluetooth_gps_default));
        DrawableCompat.setTint(mImgGpsStatus.getDrawable(),
                ContextCompat.getColor(getContext(), isBluetoothOn ? R.color.orange : R.color.red));
        mPresenter.onStartTrackingVehicle(false);
    }

    /**
     * Runs its body only on the first position after a reset: the icon goes green and the
     * presenter is told tracking is true.
     */
    private void setShowBluetoothGpsConnected() {
        if (!mIsBluetoothGpsConnected) {
            mIsBluetoothGpsConnected = true;
            mImgGpsStatus.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_bluetooth_gps_fixed));
            DrawableCompat.setTint(mImgGpsStatus.getDrawable(),
                    ContextCompat.getColor(getContext(), R.color.color_green_indicator));
            mPresenter.onStartTrackingVehicle(true);
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onBluetoothDeviceEvent(BluetoothDeviceEvent bluetoothDeviceEvent) {
        updateGpsInfoBottomSheetUI(bluetoothDeviceEvent);
        setBluetoothStatus(bluetoothDeviceEvent.isTurnedOn);
        if (bluetoothDeviceEvent.isTurnedOn) {
            BluetoothDevice device = bluetoothDeviceEvent.mConnectedDevice;
        }
    }

    /**
     * A position switches the icon to connected and goes to the presenter; an event without one
     * counts as Bluetooth on with no fix (orange). The sheet is updated either way.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onBluetoothDataEvent(GpsDataEvent event) {
        NmeaParser.GPSPosition bluetoothGpsPosition = event.mBluetoothGpsPosition;
        if (bluetoothGpsPosition != null) {
            setShowBluetoothGpsConnected();
            mPresenter.onBluetoothGpsEvent(bluetoothGpsPosition);
        } else {
            setBluetoothStatus(true);
        }
        updateBluetoothGpsInfo(event);
    }

    /**
     * Marks reading as stopped only while a service is bound; with no service the call does
     * nothing.
     */
    private void stopReadingBluetoothData() {
        if (mBluetoothService != null) {
            if (!mIsBluetoothReadDataStopped) {
                mIsBluetoothReadDataStopped = true;
            }
        }
    }

    /**
     * Sticky, so a location-settings result posted before registration is still delivered when
     * onStart registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationSettingsEvent(LocationSettingEvent locationSettingsEvent) {
        if (locationSettingsEvent.getResultCode() == Activity.RESULT_OK) {
            mPresenter.startLocationUpdates();
        } else if (locationSettingsEvent.getResultCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // The resolution dialog is launched from the activity with request code 2, so its
                // result arrives in the activity, not in this fragment.
                locationSettingsEvent.status.startResolutionForResult(getActivity(), 2);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sheet starts hidden and hideable, and any drag is answered by a request to expand, so it
     * is shown either fully open or hidden.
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
     * Method to be called by Butterknife
     */
    @OnClick(R.id.imgGpsStatus)
    void showWifiInfo() {
        // Toggles between hidden and expanded; any state other than hidden, such as collapsed,
        // goes to hidden.
        mBottomSheetBehavior.setState(mBottomSheetBehavior.getState() ==
                BottomSheetBehavior.STATE_HIDDEN ? BottomSheetBehavior.STATE_EXPANDED
                : BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Meant to be fed the host's touch events: a press that starts outside the sheet's on-screen
     * bounds hides it. Raw coordinates are used because getGlobalVisibleRect also reports screen
     * coordinates.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect mTempRect = new Rect();
            mBottomSheetView.getGlobalVisibleRect(mTempRect);

            if (!mTempRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideBottomSheetGpsInfoView();
            }
        }
    }

    @OnClick(R.id.btnSettingsLayout)
    void onSettingsBtnClicked() {
        // Reading is marked stopped before the settings screen opens.
        stopReadingBluetoothData();
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void updateBluetoothGpsInfo(GpsDataEvent gpsDataEvent) {
        if (checkIfGpsInfoUpdateRequired(gpsDataEvent)) {
            mLastBluetoothDataEvent = gpsDataEvent;
            // With no position the count shows 0; when the sheet is not expanded the text is left
            // unchanged.
            mTxtSatelliteCount.setText(AppUtils.getStyledText(getContext(), getString(R.string.satellite_count),
                    gpsDataEvent.mBluetoothGpsPosition != null ?
                            gpsDataEvent.mBluetoothGpsPosition.satelliteCount : 0));
        }
    }

    /**
     * Refreshes only while the sheet is expanded and the count changed: last 7, new 7 gives false;
     * last 7, new 9 gives true. A hidden sheet always gives false.
     */
    private boolean checkIfGpsInfoUpdateRequired(GpsDataEvent gpsDataEvent) {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() ==
                BottomSheetBehavior.STATE_EXPANDED) {
            int lastSatelliteCount;
            int newSatelliteCount;
            try {
                lastSatelliteCount = mLastBluetoothDataEvent.mBluetoothGpsPosition.satelliteCount;
                newSatelliteCount = gpsDataEvent.mBluetoothGpsPosition.satelliteCount;
            } catch (Exception ignored) {
                // a missing previous or current position always forces a refresh
                return true;
            }
            return lastSatelliteCount != newSatelliteCount;
        }
        return false;
    }

    private void updateGpsInfoBottomSheetUI(BluetoothDeviceEvent bluetoothDeviceEvent) {
        mTxtBluetoothStatus.setText(AppUtils.getStyledText(getContext(), getString(R.string.bluetooth),
                getString(bluetoothDeviceEvent.isTurnedOn ? R.string.on : R.string.off)));
        mTxtGpsMode.setText(AppUtils.getStyledText(getContext(), getString(R.string.gps_mode),
                bluetoothDeviceEvent.mConnectedDevice != null ?
                        bluetoothDeviceEvent.mConnectedDevice.getName()
                        : getString(R.string.tablet)));
        // The stored count is shown only when a device is connected; the tablet fallback always
        // shows 0.
        int lastDetectedSatelliteCount = getLastDetectedSatelliteCount();
        mTxtSatelliteCount.setText(AppUtils.getStyledText(getContext(), getString(R.string.satellite_count),
                bluetoothDeviceEvent.mConnectedDevice != null ? lastDetectedSatelliteCount + "" : "0"));
    }

    private int getLastDetectedSatelliteCount() {
        return mLastBluetoothDataEvent != null && mLastBluetoothDataEvent.mBluetoothGpsPosition != null ?
                mLastBluetoothDataEvent.mBluetoothGpsPosition.satelliteCount : 0;
    }

    /**
     * If the sheet was open, back only closes it and returns false, so the caller should not leave
     * the screen.
     */
    public boolean canGoBack() {
        return !hideBottomSheetGpsInfoView();
    }

    /**
     * Returns true only when it actually hid a visible sheet.
     */
    private boolean hideBottomSheetGpsInfoView() {
        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }
}
