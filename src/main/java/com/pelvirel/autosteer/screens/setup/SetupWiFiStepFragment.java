/*
 * Lets the user pick a kit Wi-Fi network during setup and waits until a vehicle connection is made
 * through it. onResume registers two broadcast receivers and the event bus, drops any previous
 * vehicle link and starts a scan. Each scan result passes to the kit service, and its recognised
 * networks fill two lists. Choosing a network, adding a kit or entering a serial number records a
 * target SSID and starts a one-second timeout timer; when the phone joins that SSID, a
 * ConnectToVehicleEvent is posted. A VehicleConnectionEvent then finishes the step, or the timer
 * shows an error dialog, and onPause undoes all registrations.
 */
package com.pelvirel.autosteer.screens.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.DisconnectFromVehicleEvent;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.eventbus.SyncVehicleKitResponseEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.screens.setup.adapters.KitWifiAdapter;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.dialogs.WifiSetupConnectivityErrorDialog;
import com.pelvirel.greendao.Kit;
import com.pelvirel.listeners.SetupProgressListener;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.utilities.StringUtilities;
import com.pelvirel.utilities.WiFiUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupWiFiStepFragment extends Fragment implements AddWifiDialogFragment.AddWifiListener {

    private final String TAG = "SetupWiFiStepFragment";
    /**
     * Request code used with setTargetFragment for the serial-number dialog and checked again in
     * onActivityResult.
     */
    private static final int GET_KIT_INFO_REQUEST_CODE = 100;
    @BindView(R.id.btnAddNewWifi)
    public View mAddNewTextView;
    @BindView(R.id.wifiSetUpView)
    public View mWifiSetUpView;
    @BindView(R.id.img_connecting_status)
    public ImageView mImageWifiState;
    @BindView(R.id.progress_wifi_state)
    public ProgressBar mProgressWifiStatus;
    @BindView(R.id.txt_wifi_status)
    public TextView mTxtWifiStatus;
    @BindView(R.id.listViewSmartGuideNetworks)
    ListView mListViewSmartGuideNetworks;
    @BindView(R.id.listViewExternalNetworks)
    ListView mListViewExternalNetworks;
    @BindView(R.id.wifiConnecting)
    public View mConnectingView;
    @BindView(R.id.textWifiSetupError)
    public TextView mErrorTextView;
    @BindView(R.id.btnActionGetKitBySerial)
    View mBtnActionGetKitBySerial;
    @BindView(R.id.progressScanning)
    ProgressBar mProgressScanning;
    @BindView(R.id.emptyViewExternalNetworks)
    View mEmptyViewExternalNetworks;
    @BindView(R.id.emptyViewSmartGuideNetworks)
    View mEmptyViewSmartGuideNetworks;
    @BindView(R.id.txtLabelExternalNetworks)
    View txtLabelExternalNetworks;
    @BindView(R.id.txtLabelSmartGuideNetworks)
    View txtLabelSmartGuideNetworks;

    private WifiManager mWifi;
    private List<ScanResult> mWifiScanList;
    private Handler mScanWifiHandler;
    private WifiScanReceiver mWifiReceiver;
    private NetworkChangeReceiver mNetworkChangedReceiver;
    /**
     * Filled by updateSpinner from the kit service; its keys are compared directly with serial
     * numbers in checkIfKitWifiDetectedInLocalList.
     */
    private Map<String, Kit> mAvailableNetworks;
    private KitService mKitService;
    /**
     * SSID the phone is expected to join next; NetworkChangeReceiver acts only while this is
     * non-null, and clears it once matched.
     */
    private String mSelectedSSIDToConnectTo;
    private WiFiUtilities mWiFiUtilities;
    public Kit mKitToConnect;
    private EventBus mEventBus;
    private Handler mConnectionTimedOutHandler;
    /**
     * Set only after a connected VehicleConnectionEvent, so that a later disconnect can be
     * reported as a lost connection and kit info is sent to the server only after a real
     * connection.
     */
    private boolean mVehicleConnectionMade;
    private UserService mUserService;
    /**
     * True while a new kit is being provisioned; VehicleConnectionEvent is ignored until the
     * matching SerialNumberEvent clears it.
     */
    private boolean mProvisionKitRequested;
    private Kit mNewKitToConnectTO;
    private SetupProgressListener mSetupProgressListener;
    private AddWifiDialogFragment mAddWifiDialogFragment;
    private ArrayList<Kit> mSmartGuideNetworksList;
    private ArrayList<Kit> mExternalNetworksList;
    private KitWifiAdapter mSmartGuideNetworksAdapter;
    private KitWifiAdapter mExternalNetworksAdapter;
    /**
     * Ticks counted by connectionTimedOutRunnable; starting it below zero lengthens the timeout.
     */
    private int mTimerCount;
    /**
     * Runs once per second, adding one to mTimerCount, and times out when the count reaches 20. A
     * start of 0 times out after about 20 seconds; a start of -10 needs 30 ticks, about 30
     * seconds.
     */
    protected Runnable connectionTimedOutRunnable = new Runnable() {
        @Override
        public void run() {
            mTimerCount++;

            if (mTimerCount >= 20) {
                onVehicleConnectionTimedOut();
            } else {
                mConnectionTimedOutHandler.postDelayed(connectionTimedOutRunnable, 1000);
            }
        }
    };

    WifiSetupConnectivityErrorDialog connectivityErrorDialog;
    private boolean mIsExternalKit;
    /**
     * Shows the scanning state and asks for a fresh scan; the results arrive through
     * WifiScanReceiver, which posts this runnable again, so the two form the periodic scan loop.
     */
    protected Runnable mScanWifiRunnable = new Runnable() {

        @Override
        public void run() {
            mProgressScanning.setVisibility(View.VISIBLE);
            mErrorTextView.setText(R.string.scanning_wifi_networks);
            mWifi.startScan();
        }

    };

    /**
     * Clears the provisioning and external flags first, so the resulting VehicleConnectionEvent is
     * handled instead of ignored, then records the kit's SSID for NetworkChangeReceiver and starts
     * a 20-second timeout from 0.
     */
    private AdapterView.OnItemClickListener onSmartGuideNetworkClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            resetProvisionOrExternal();
            mKitToConnect = mSmartGuideNetworksList.get(position);
            mSelectedSSIDToConnectTo = mKitToConnect.getSsid();
            changeWifiStateToConnecting(0);
            mKitService.setActiveKit(mKitToConnect);
            // A false return from the kit service means no connection attempt could be started, so
            // the connecting view is hidden and an error message is shown instead.
            if (!mKitService.connectToSmartGuideNetwork(mKitToConnect)) {
                mConnectingView.setVisibility(View.GONE);
                mErrorTextView.setText(R.string.text_wifii_setup_error);
            }
        }
    };

    /**
     * Same flow as the SmartGuide list, but reads from the external list, which only dealers see.
     */
    private AdapterView.OnItemClickListener OnExternalNetworkClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            resetProvisionOrExternal();
            mKitToConnect = mExternalNetworksList.get(position);
            mSelectedSSIDToConnectTo = mKitToConnect.getSsid();
            changeWifiStateToConnecting(0);
            mKitService.setActiveKit(mKitToConnect);
            if (!mKitService.connectToSmartGuideNetwork(mKitToConnect)) {
                mConnectingView.setVisibility(View.GONE);
                mErrorTextView.setText(R.string.text_wifii_setup_error);
            }
        }
    };

    public SetupWiFiStepFragment() {
        // Required empty public constructor
    }

    public static SetupWiFiStepFragment newInstance() {
        SetupWiFiStepFragment fragment = new SetupWiFiStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for WifiManager so the service isn't tied to the host
        // activity.
        mWifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWiFiUtilities = new WiFiUtilities(getContext());
        mWifiReceiver = new WifiScanReceiver();
        mNetworkChangedReceiver = new NetworkChangeReceiver();
        mKitService = KitServiceFactory.getInstance();
        mScanWifiHandler = new Handler();
        mEventBus = ApplicationBus.getEventBus();
        mConnectionTimedOutHandler = new Handler();
        mUserService = UserServiceFactory.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_setup_wifi, container, false);
        // Views must be bound before initViews touches any of them.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * The external list's parent, the serial-number button and both section labels are made
     * visible only for dealers, so other users see a single list. Each list shows its empty view
     * whenever its adapter has no rows.
     */
    private void initViews() {
        mConnectingView.setVisibility(View.GONE);
        mAddNewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWifiDialog();
            }
        });

        mListViewSmartGuideNetworks.setEmptyView(mEmptyViewSmartGuideNetworks);
        mListViewExternalNetworks.setEmptyView(mEmptyViewExternalNetworks);
        mListViewSmartGuideNetworks.setOnItemClickListener(onSmartGuideNetworkClicked);
        mListViewExternalNetworks.setOnItemClickListener(OnExternalNetworkClicked);
        if (mUserService.isDealer()) {
            ((View) mListViewExternalNetworks.getParent()).setVisibility(View.VISIBLE);
            mBtnActionGetKitBySerial.setVisibility(View.VISIBLE);
            txtLabelExternalNetworks.setVisibility(View.VISIBLE);
            txtLabelSmartGuideNetworks.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the view exists. updateSpinner clears and refills these same list objects and
     * then notifies the adapters, so the lists must never be replaced with new instances or the
     * adapters would stop seeing changes.
     */
    private void init() {
        mSmartGuideNetworksList = new ArrayList<>();
        mExternalNetworksList = new ArrayList<>();
        mSmartGuideNetworksAdapter = new KitWifiAdapter(getContext(), mSmartGuideNetworksList, true);
        mExternalNetworksAdapter = new KitWifiAdapter(getContext(), mExternalNetworksList, true);
        mListViewSmartGuideNetworks.setAdapter(mSmartGuideNetworksAdapter);
        mListViewExternalNetworks.setAdapter(mExternalNetworksAdapter);
    }

    private void showAddWifiDialog() {
        mAddWifiDialogFragment = AddWifiDialogFragment.newInstance();
        // The dialog calls back into wifiSelected and getAvailableNetworks through this listener.
        mAddWifiDialogFragment.mAddWifiListener = this;
        mAddWifiDialogFragment.show(getFragmentManager(), "AddWifiDialog");
    }

    @OnClick(R.id.btnActionGetKitBySerial)
    public void onActionBtnGetKitInfoClicked() {
        DialogFragment addDialog = GetKitInfoBySerialDialogFragment.newInstance();
        addDialog.setTargetFragment(this, GET_KIT_INFO_REQUEST_CODE);
        addDialog.show(getFragmentManager(), "kitInfo");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers, bus and timer are all stopped together so no scan, network or timeout
        // callback reaches the fragment while it is paused.
        unregisterWifiAndNetworkReceivers();
        mEventBus.unregister(this);
        removeVehicleConnectionRequestTimer();
    }

    /**
     * Called from onPause and also after a successful vehicle connection, so the same receiver can
     * be unregistered twice; each call is guarded separately so the second still runs if the first
     * throws.
     */
    private void unregisterWifiAndNetworkReceivers() {
        try {
            getActivity().unregisterReceiver(mWifiReceiver);
        } catch (IllegalArgumentException e) {
            //This can happen if we try to unregister after already unregistering
        }
        try {
            getActivity().unregisterReceiver(mNetworkChangedReceiver);
        } catch (IllegalArgumentException e) {
            //This can happen if we try to unregister after already unregistering
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume", "called");

        if (mConnectingView != null) {
            mConnectingView.setVisibility(View.GONE);
        }
        getActivity().registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        getActivity().registerReceiver(mNetworkChangedReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        // Any existing vehicle link is dropped so that the step always starts disconnected before
        // scanning.
        mEventBus.post(new DisconnectFromVehicleEvent());
        startScanWifi();
    }

    /**
     * Turns Wi-Fi on, requests a scan, then immediately shows the results already cached by
     * WifiManager so the lists fill before the new scan's broadcast arrives.
     */
    private void startScanWifi() {
        mWiFiUtilities.enableWifi(mWifi);
        mProgressScanning.setVisibility(View.VISIBLE);
        mErrorTextView.setText(getString(R.string.scanning_wifi_networks));
        mWifi.startScan();
        updateWifiList();
    }

    /**
     * The kit service derives the available kit networks from the raw scan results; updateSpinner
     * then reads them back from the service.
     */
    private void updateWifiList() {
        mWifiScanList = mWifi.getScanResults();
        mKitService.updateScanResults(mWifiScanList);
        updateSpinner();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SetupProgressListener or this cast throws; it is told
        // when the step is complete.
        mSetupProgressListener = (SetupProgressListener) context;
    }

    /**
     * Rebuilds both lists from the kit service's map. A dealer's kit whose access type is 1 or 2
     * goes to the external list; every other kit, and all kits for non-dealers, go to the
     * SmartGuide list. An empty map leaves both lists empty and asks the user to sync.
     */
    private void updateSpinner() {

        Log.e("ScannedList", mWifiScanList != null ? mWifiScanList.size() + "" : "0");
        mProgressScanning.setVisibility(View.INVISIBLE);

        mAvailableNetworks = mKitService.getAvailableSmartGuideWifiConnections();

        mExternalNetworksList.clear();
        mSmartGuideNetworksList.clear();

        if (mAvailableNetworks.size() == 0) {
            mErrorTextView.setText(R.string.text_try_syncing_update_network_list);
        } else {
            mErrorTextView.setText(R.string.text_select_network);
            for (Kit kit : mAvailableNetworks.values()) {
                if ((mUserService.isDealer()) && (kit.getAccessType() != null) && ((kit.getAccessType().intValue() == 1) || (kit.getAccessType().intValue() == 2))) {
                    mExternalNetworksList.add(kit);
                } else {
                    mSmartGuideNetworksList.add(kit);
                }
            }
        }

        mSmartGuideNetworksAdapter.notifyDataSetChanged();
        mExternalNetworksAdapter.notifyDataSetChanged();

    }


    /**
     * Stops the timeout timer so it can't raise the error dialog afterwards, and dismisses that
     * dialog if it is already showing.
     */
    private void changeWifiStateToConnected() {
        removeVehicleConnectionRequestTimer();
        mImageWifiState.setImageResource(R.drawable.wifi_setup_complete);
        mTxtWifiStatus.setText(R.string.vehicle_connected);
        mProgressWifiStatus.setVisibility(View.GONE);
        mConnectingView.setVisibility(View.VISIBLE);
        if (connectivityErrorDialog != null && connectivityErrorDialog.isAdded()) {
            connectivityErrorDialog.dismiss();
        }
    }

    /**
     * The parameter is the timer's starting count, not the field of the same name: 0 gives about
     * 20 seconds, and -10 gives about 30 seconds for the longer kit-provisioning paths.
     */
    private void changeWifiStateToConnecting(int mTimerCount) {
        startVehicleConnectionTimer(mTimerCount);
        mImageWifiState.setImageResource(R.drawable.wifi_setup_success);
        mTxtWifiStatus.setText(R.string.connecting_to_vehicle);
        mProgressWifiStatus.setVisibility(View.VISIBLE);
        mConnectingView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleConnectionEvent event) {

        // During provisioning, connection events are ignored until SerialNumberEvent confirms the
        // new kit and clears the flag.
        if (mProvisionKitRequested)
            return;

        if (event.connected) {
            mVehicleConnectionMade = true;
            // On success the vehicle list is requested, the step is marked ready, a short buzz is
            // given, and the receivers are removed so that later scans or network changes don't
            // restart the flow.
            VehicleConfigurationServiceFactory.getInstance().requestVehicleList();
            changeWifiStateToConnected();
            mSetupProgressListener.readyForNextStep();
            new BuzzerService(ApplicationBus.getEventBus(), null).startQuickBuzzer();
            unregisterWifiAndNetworkReceivers();
        } else if (mVehicleConnectionMade) {
            /**
             * We had a successful connection and now we've lost the vehicle connection with
             * that previously connected vehicle. Give an error message indicating that.
             */
            mErrorTextView.setText(R.string.vehicle_connection_lost);
            mConnectingView.setVisibility(View.GONE);
            mVehicleConnectionMade = false;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onConnectedKitInfoEvent(VehicleRequestConnectionEvent event) {
        // Only report kit info once a vehicle connection has actually been made
        if (mVehicleConnectionMade) {
            // Runs on a background thread as set in the Subscribe annotation, so the kit service
            // call does not block the UI.
            mKitService.updateKitInfoToServer(event);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SerialNumberEvent event) {

        // Only a serial number matching the kit being provisioned moves the flow on. Its stored
        // Wi-Fi credentials are updated, and its SSID becomes the new target before the connect
        // call so that NetworkChangeReceiver can match it. Resetting the flags lets the next
        // VehicleConnectionEvent be handled.
        if (mProvisionKitRequested) {
            if (mNewKitToConnectTO.getControllerSerialNumber().equals(event.serialNumber)) {
                mVehicleConnectionMade = false;
                mKitService.updateKitWifiCredentials(mNewKitToConnectTO);
                mSelectedSSIDToConnectTo = mNewKitToConnectTO.getSsid();
                resetProvisionOrExternal();
                mKitService.connectToSmartGuideNetwork(mNewKitToConnectTO);
            }
        }
    }

    @Override
    public void wifiSelected(Kit kit) {
        // Provisioning gets the longer 30-second timeout (start count -10).
        changeWifiStateToConnecting(-10);
        if (mAddWifiDialogFragment != null)
            mAddWifiDialogFragment.dismiss();

        mProvisionKitRequested = true;
        mIsExternalKit = false;
        // The target is the kit's own network, named from its serial number. When the phone joins
        // it, NetworkChangeReceiver posts a ConnectToVehicleEvent marked as provisioning;
        // SerialNumberEvent later switches the target to the kit's configured SSID.
        mSelectedSSIDToConnectTo = "hex-ag-" + kit.getControllerSerialNumber();
        mNewKitToConnectTO = kit;
        Log.i(TAG, "New Kit TO COnnect TO: " + mSelectedSSIDToConnectTo);
        mKitService.provisionNewKit(mNewKitToConnectTO);
    }

    @Override
    public List<Kit> getAvailableNetworks() {
        // Supplies AddWifiDialogFragment with the kit networks the kit service reports as new.
        return mKitService.getNewSmartGuideWifiConnections();
    }

    /**
     * The SSID reported by WifiInfo is wrapped in quotes, so the first and last characters are
     * removed before comparing, for example "hex-ag-77" in quotes becomes hex-ag-77. A missing
     * connection or an empty SSID counts as no match.
     */
    private boolean doesCurrentConnectionMatchDesiredNetwork() {
        WifiInfo currentNetwork = WiFiUtilities.getInfoForCurrentConnection();
        String currentSSID;
        if (currentNetwork != null && !StringUtilities.isNullOrEmpty(currentNetwork.getSSID())) {
            // Strip the surrounding quotes from the reported SSID
            currentSSID = currentNetwork.getSSID().substring(1, currentNetwork.getSSID().length() - 1);
            Log.i(TAG, currentSSID);
            if (mSelectedSSIDToConnectTo.equals(currentSSID)) {
                Log.e(TAG, "WIFI MATCHED");
                return true;
            }else {
                Log.e(TAG, "WIFI Not MATCHED: "+currentSSID+" != "+mSelectedSSIDToConnectTo);
            }
        }
        return false;
    }

    /**
     * Reached when the timer count hits 20. The vehicle link is dropped; the error dialog appears
     * only while the setup view is visible and the activity isn't finishing.
     */
    protected void onVehicleConnectionTimedOut() {
        mEventBus.post(new DisconnectFromVehicleEvent());
        if (mWifiSetUpView.getVisibility() == View.VISIBLE) {
            mWifiSetUpView.setVisibility(View.VISIBLE);
            mConnectingView.setVisibility(View.GONE);
            if (!getActivity().isFinishing()) {

                // One dialog instance is reused, and the isAdded check keeps it from being added a
                // second time while already showing.
                if (connectivityErrorDialog == null)
                    connectivityErrorDialog = new WifiSetupConnectivityErrorDialog();

                if (!connectivityErrorDialog.isAdded()) {
                    // The kit is passed to the dialog only when the kit service's
                    // getConnectionFailRemoveFail returns true; otherwise it receives null.
                    connectivityErrorDialog.setConnectionAttemptExceeded(mKitService.getConnectionFailRemoveFail() ? mKitToConnect : null);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(connectivityErrorDialog, "ConnectivityError");
                    // commitAllowingStateLoss lets the dialog be added even if the fragment's
                    // state has already been saved, where a plain commit would throw.
                    ft.commitAllowingStateLoss();
                }
            }
        }
        removeVehicleConnectionRequestTimer();
    }

    /**
     * Any pending tick is removed first so that only one timer chain runs; the first tick comes
     * one second after the start.
     */
    private void startVehicleConnectionTimer(int initialTimerCount) {
        mConnectionTimedOutHandler.removeCallbacks(connectionTimedOutRunnable);
        mTimerCount = initialTimerCount;
        // The timer ticks once per second until it reaches the time-out count
        mConnectionTimedOutHandler.postDelayed(connectionTimedOutRunnable, 1 * 1000);
    }

    private void removeVehicleConnectionRequestTimer() {
        mTimerCount = 0;
        mConnectionTimedOutHandler.removeCallbacks(connectionTimedOutRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same dialog returns either result: RESULT_OK provisions a known kit by serial
        // number, while result code 1 is treated as a request for an external kit.
        String serial = data.getStringExtra("SERIAL");
        switch (requestCode) {
            case GET_KIT_INFO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A kit is provisioned only when its network is in range and the kit service
                    // knows its serial. Otherwise a new scan runs, and the user is told if the
                    // serial is not among the listed networks either.
                    if (checkIfKitWifiAvailableNearMe(serial)) {
                        Kit kit = mKitService.findKitBySerialNumber(serial);
                        if (kit != null) {
                            wifiSelected(kit);
                        } else {
                            Toast.makeText(getContext(), R.string.error_in_connecting_kit, Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        // This rescan also refreshes mAvailableNetworks through updateSpinner
                        // before the local-list check below reads it.
                        startScanWifi();

                        if (!checkIfKitWifiDetectedInLocalList(serial)) {
                            Toast.makeText(getContext(), R.string.unable_to_detect_wifi_from_kit, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (resultCode == 1) {
                    if (checkIfKitWifiAvailableNearMe(serial)) {
                        newExternalKitSelected(serial);
                    } else {
                        Toast.makeText(getContext(), R.string.unable_to_find_kit, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    private boolean checkIfKitWifiAvailableNearMe(String serialNumber) {
        // Builds the kit's network name the same way wifiSelected and newExternalKitSelected do,
        // so all three look for the same SSID.
        return WiFiUtilities.isSSIDAvaialble(getContext(), "hex-ag-" + serialNumber);
    }

    private boolean checkIfKitWifiDetectedInLocalList(String serialNumber) {
        for (String key : mAvailableNetworks.keySet()) {
            if (key.equals(serialNumber))
                return true;
        }
        return false;
    }

    /**
     * Targets the kit's own network, but with the provisioning flag off and the external flag on,
     * so VehicleConnectionEvent is handled directly and the ConnectToVehicleEvent carries
     * externalKit. Clearing mNewKitToConnectTO leaves nothing for SerialNumberEvent to match.
     */
    public void newExternalKitSelected(String serialNumber) {
        changeWifiStateToConnecting(-10);
        mProvisionKitRequested = false;
        mIsExternalKit = true;
        mSelectedSSIDToConnectTo = "hex-ag-" + serialNumber;
        mNewKitToConnectTO = null;
        Log.i(TAG, "New Kit TO COnnect TO: " + mSelectedSSIDToConnectTo);
        mKitService.provisionNewKitBySerialNumber(serialNumber);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncVehicleKitResponseEvent event) {

        // Rescans only after both the kit sync and the vehicle configuration sync have succeeded,
        // and only while the fragment is attached, since startScanWifi uses its views and
        // resources.
        if (event.kitSync && event.vehicleConfigurationSync && isAdded())
            startScanWifi();
    }

    /**
     * Called before each new attempt so that flags left by an earlier provisioning or external-kit
     * attempt don't suppress connection events or mislabel the next ConnectToVehicleEvent.
     */
    private void resetProvisionOrExternal() {
        mProvisionKitRequested = false;
        mIsExternalKit = false;
    }

    /**
     * Each scan broadcast refreshes the lists and schedules the next scan 15 seconds later.
     * Removing pending callbacks first keeps at most one scheduled scan, even when several
     * broadcasts arrive close together.
     */
    private class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            updateWifiList();
            //scans every 15 seconds
            mScanWifiHandler.removeCallbacks(mScanWifiRunnable);
            mScanWifiHandler.postDelayed(mScanWifiRunnable, 15 * 1000);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network-state broadcasts can repeat for the same network, so the target is cleared
            // as soon as it matches, and only one ConnectToVehicleEvent is posted per chosen
            // network. The event carries the current provisioning and external-kit flags.
            if (mSelectedSSIDToConnectTo != null && doesCurrentConnectionMatchDesiredNetwork()) {

                mSelectedSSIDToConnectTo = null;

                Log.i(TAG, "Requesting Vehicle Connection");
                ConnectToVehicleEvent event = new ConnectToVehicleEvent();
                event.provisionInProcess = mProvisionKitRequested;
                event.externalKit = mIsExternalKit;
                mEventBus.post(event);
            }
        }
    }
}
