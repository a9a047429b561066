/*
 * Hosts the Bluetooth settings screen: a side menu with external GPS, spray controller and sprayer
 * configuration entries, each swapping a child fragment into the content frame. onStart binds
 * BluetoothService, and its connection callback takes the device manager and sprayer hardware
 * service, registers this fragment on the application event bus, refreshes the status labels and
 * starts discovery. Found devices collect in a full list, and filterBluetoothDevices copies the
 * subset matching the selected menu into the list shown by the adapter. Tapping a device starts a
 * GPS or relay connection chosen by the current child fragment, and bus events then update the
 * labels, the progress dialog and that child. onActivityCreated must build the lists, adapter and
 * dialog before the service connects, because the callback uses them.
 */
package com.pelvirel.screens.settings;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.bluetooth.eventbus.BluetoothConnectionError;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceEvent;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceFound;
import com.pelvirel.bluetooth.eventbus.BluetoothDisabled;
import com.pelvirel.bluetooth.eventbus.BluetoothScanCompleted;
import com.pelvirel.bluetooth.eventbus.BluetoothScanStarted;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerPairRequired;
import com.pelvirel.bluetooth.eventbus.BluetoothTurnedOff;
import com.pelvirel.bluetooth.eventbus.BluetoothTurnedOn;
import com.pelvirel.bluetooth.eventbus.GpsConnected;
import com.pelvirel.bluetooth.eventbus.GpsDisconnected;
import com.pelvirel.bluetooth.eventbus.GpsPairRequired;
import com.pelvirel.bluetooth.managers.BluetoothDeviceManager;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.dialogs.WifiSetupConnectivityErrorDialog;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.gps.screens.bluetooth.BluetoothGpsSettingsFragment;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.screens.settings.adpaters.BluetoothListAdapter;
import com.pelvirel.spraying.messages.eventbus.GetSprayerHardwareNameEvent;
import com.pelvirel.spraying.messages.eventbus.GpsAuthCodeEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerDisconnected;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsDisconnected;
import com.pelvirel.spraying.screens.bluetooth.BluetoothSprayerSettingsFragment;
import com.pelvirel.spraying.screens.sprayerconfig.AddSprayerConfigurationFragment;
import com.pelvirel.spraying.screens.sprayerconfig.SprayerConfigurationSelectionFragment;
import com.pelvirel.spraying.screens.sprayerfirmware.SprayerFirmwareFragment;
import com.pelvirel.spraying.screens.sprayerfirmware.SprayerFirmwarePresenter;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.spraying.services.SyncSprayerConfigIntentService;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.StringUtilities;
import com.pelvirel.utilities.ToastHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 This class is responsible for displaying Bluetooth Menu and loading individual screens according to the
 User's selection.
 ***/
public class BluetoothSettingsMainFragment extends Fragment implements BluetoothListAdapter.OnBluetoothDeviceSelectedListener {
    /**
     * Argument key for the menu entry to open first; read once in onCreate.
     */
    public static final String SETTINGS_FRAGMENT_INDEX = "SETTINGS_FRAGMENT_INDEX";
    /**
     * The only index value that opens sprayer settings first; any other stored value opens GPS
     * settings.
     */
    public static final int FRAGMENT_SPRAYER_SETTINGS = 1;

    /**
     * Taken from the bound service in onServiceConnected and null before that, which is why some
     * readers check it first.
     */
    public BluetoothDeviceManager mBluetoothDeviceManager;
    /**
     * View Decalrations
     */
    //Menu item Views
    @BindView(R.id.layoutExternalGpsMenu)
    View mLayoutExternalGpsMenu;
    @BindView(R.id.layoutSprayControllerMenu)
    View mLayoutSprayControllerMenu;
    @BindView(R.id.layoutSprayerConfigMenu)
    View mLayoutSprayerConfigMenu;

    @BindView(R.id.txtMenuConnectedGps)
    TextView mTxtMenuExternalGps;
    @BindView(R.id.txtMenuConnectedRelay)
    TextView mTxtMenuSprayController;

    @BindView(R.id.txtBluetoothStatus)
    TextView mTxtBluetoothStatus;
    @BindView(R.id.progressScan)
    ProgressBar mScanProgress;

    /**
     * Set in onCreateOptionsMenu; showScanningProgress does nothing while it is still null.
     */
    Menu mMenu;
    /**
     * Built in onActivityCreated, shown when a connection attempt starts, and dismissed by the
     * connected, error or device-connected events.
     */
    ProgressDialog mProgressDialog;
    /**
     * Resolved in onCreate and used only by loadInitialFragment.
     */
    private int mFragmentIndex;


    //Menu Item Selection
    View mCurrentSelectedView;

    /**
     * Last sticky version event; when non-null, a sprayer disconnect also tells a shown GPS
     * fragment that GPS is gone.
     */
    private NovatelVersion mNovatelVersion;
    /**
     * Class Dependencies
     */
    //Bluetooth Service
    public BluetoothService mBluetoothService;
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected; it decides whether
     * onStop unbinds and whether onResume refreshes.
     */
    private boolean mServiceBound;

    //Bluetooth Adapter
    BluetoothListAdapter mBluetoothListAdapter;
    /**
     * Every named device found since the last scan started, with no duplicates; the source that
     * filterBluetoothDevices reads.
     */
    ArrayList<BluetoothDevice> mBluetoothDevicesList;
    /**
     * The adapter is built over this same list object, so it is only cleared and refilled in
     * place, never reassigned.
     */
    ArrayList<BluetoothDevice> mFilteredBluetoothDevicesList;

    /**
     * Child fragment now in contentFrame; null until the first service connection loads one, and
     * the instanceof checks on it route device taps and events.
     */
    private Fragment mCurrentFragment;
    /**
     * Kept so onResume can call stopReadingGpsData while the firmware dialog is still added.
     */
    private SprayerFirmwareFragment mSoftwareUpgradeFragment;

    /**
     * The sync item and the progress and text views of its action view; the two views stay null
     * when the item has no action view.
     */
    private MenuItem menuSync;

    private View menuSyncProgress;

    private TextView menuSyncText;

    /**
     * Copied from the BluetoothService field at connection; the version, auth-code, bypass and
     * firmware paths call it.
     */
    private SprayerHardwareService mSprayerHardwareService;
    /**
     * Binding is asynchronous, so first-time setup waits for this callback instead of onStart.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            Log.i("BluetoothSetFragment", "Binder connected");

            // The binder is the service's own MyBinder class, which hands out the service instance
            // directly.
            BluetoothService.MyBinder b = (BluetoothService.MyBinder) binder;
            mBluetoothService = b.getService();
            mBluetoothDeviceManager = mBluetoothService.getBluetoothDeviceManager();
            // The service is started before anything reads state from it.
            mBluetoothService.startBluetoothService();
            mSprayerHardwareService = mBluetoothService.mSprayerHardwareService;
            mServiceBound = true;
            // Registering before the UI refresh means sticky events are delivered now, using the
            // services just set above.
            registerEventBus();
            // On the first connection this also loads the initial child fragment, which sets the
            // selected menu view used for filtering.
            updateBluetoothInfoUI();
            // Discovery starts only here, after the device manager is set, since
            // startScanBluetoothDevices calls into it.
            startScanBluetoothDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; the service and manager references are kept, and onStop
            // then skips the unbind.
            mServiceBound = false;
        }
    };

    /**
     * Factory that stores the starting menu index as an argument, so it survives the fragment
     * being recreated.
     */
    public static BluetoothSettingsMainFragment newInstance(int fragmentIndex) {
        BluetoothSettingsMainFragment fragment = new BluetoothSettingsMainFragment();
        Bundle args = new Bundle();
        args.putInt(SETTINGS_FRAGMENT_INDEX, fragmentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /***
     Android Lifecycle methods
     ***/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_settings_main, container, false);
        // Fills the @BindView fields from the inflated layout; views are null before this runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // No arguments gives 0 and opens GPS settings; arguments without the key fall back to
        // FRAGMENT_SPRAYER_SETTINGS and open sprayer settings.
        mFragmentIndex = getArguments() == null ? 0 : getArguments().getInt(SETTINGS_FRAGMENT_INDEX, FRAGMENT_SPRAYER_SETTINGS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Keeps the scan title and spinner in step with the manager's discovery state each time
        // the menu is redrawn.
        if (mBluetoothDeviceManager != null)
            showScanningProgress(mBluetoothDeviceManager.isScanning());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_settings_bluetooth, menu);

        mMenu = menu;

        // menuSync keeps its reference so the action-view listener can pass it back into
        // onOptionsItemSelected.
        menuSync = menu.findItem(R.id.menuSync);
        View actionView = menuSync.getActionView();
        if (actionView != null) {
            menuSyncProgress = actionView.findViewById(R.id.menuItemProgress);
            menuSyncText = (TextView) actionView.findViewById(R.id.menuItemText);

            // An item shown through a custom action view does not dispatch its own clicks, so taps
            // on that view are forwarded by hand.
            menuSync.getActionView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onOptionsItemSelected(menuSync);
                }
            });
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menuSync) {
            showSyncingProgress();
            SyncSprayerConfigIntentService.enqueueWork(getContext());
        } else if (menuItem.getItemId() == R.id.menuScan) {
            // The title is the scan state: showScanningProgress sets it to scan when idle and stop
            // while scanning, so the same item starts or stops discovery.
            if (menuItem.getTitle().equals(getString(R.string.scan))) {
                startScanBluetoothDevices();
            } else {
                stopScanBluetoothDevices();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Spins the sync icon without end; the sync result Intent event clears the animation and
     * restores the label.
     */
    private void showSyncingProgress() {
        if (menuSyncProgress != null) {
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.full_rotation);
            rotation.setRepeatCount(Animation.INFINITE);
            menuSyncProgress.startAnimation(rotation);
            menuSyncText.setText(getString(R.string.syncing));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than when the service connects, because onServiceConnected clears
        // and fills these lists at once.
        mBluetoothDevicesList = new ArrayList();
        mFilteredBluetoothDevicesList = new ArrayList();

        mBluetoothListAdapter = new BluetoothListAdapter(getContext(), mFilteredBluetoothDevicesList, this);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        // The manager is still null here, so both helpers fall through to red disconnected labels
        // until the service reports real state.
        setBluetoothGpsConnected(false);
        setBluetoothSprayerConnected(false);
    }


    /**
     * Example: newInstance(1) opens sprayer settings, while newInstance(0) or no arguments opens
     * GPS settings.
     */
    private void loadInitialFragment() {
        if (mFragmentIndex != FRAGMENT_SPRAYER_SETTINGS) {
            loadGpsSettingsFragment();
        } else {
            loadSpraySettingsFragment();
        }
    }

    /**
     * Marks the GPS menu, filters the found devices to GPS ones, then replaces the child; the next
     * two loaders follow the same order.
     */
    private void loadGpsSettingsFragment() {
        setSelectedOption(mLayoutExternalGpsMenu);
        filterBluetoothDevices(mLayoutExternalGpsMenu);
        mCurrentFragment = new BluetoothGpsSettingsFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, mCurrentFragment);
        fragmentTransaction.commit();
    }

    private void loadSpraySettingsFragment() {
        setSelectedOption(mLayoutSprayControllerMenu);
        filterBluetoothDevices(mLayoutSprayControllerMenu);
        mCurrentFragment = new BluetoothSprayerSettingsFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, mCurrentFragment);
        fragmentTransaction.commit();
    }

    /**
     * Passing null matches no filter branch, so the device list is emptied; the scan spinner is
     * hidden because this screen does not use scanning.
     */
    public void loadSprayerConfigurationFragment() {
        setSelectedOption(mLayoutSprayerConfigMenu);
        filterBluetoothDevices(null);
        mCurrentFragment = new SprayerConfigurationSelectionFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, mCurrentFragment);
        fragmentTransaction.commit();
        showScanningProgress(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later in
        // mServiceConnection.
        Intent intent = new Intent(getContext(), BluetoothService.class);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered before unbinding so no bus handler runs against a service that is being
        // released.
        unregisterEventBus();
        if (mServiceBound) {
            getActivity().unbindService(mServiceConnection);
            mServiceBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first connection, where onServiceConnected does the same registration
        // and refresh.
        if (mServiceBound) {
            registerEventBus();
            updateBluetoothInfoUI();
            // A firmware dialog that is still added is told to stop reading GPS data when the
            // screen resumes.
            if (mSoftwareUpgradeFragment != null && mSoftwareUpgradeFragment.isAdded()) {
                mSoftwareUpgradeFragment.stopReadingGpsData();
            }
        }
    }

    /**
     * The isRegistered check lets onServiceConnected and onResume both call this, since EventBus
     * throws on a second register of the same subscriber.
     */
    private void registerEventBus() {
        if (!ApplicationBus.getEventBus().isRegistered(this)) {
            ApplicationBus.getEventBus().register(this);
        }
    }

    private void unregisterEventBus() {
        if (ApplicationBus.getEventBus().isRegistered(this)) {
            ApplicationBus.getEventBus().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where onStop did not run after registration.
        unregisterEventBus();
    }

    @OnClick(R.id.layoutExternalGpsMenu)
    public void onMenuExternalGpsSelected(View view) {
        // mCurrentSelectedView is set once the initial fragment loads; a tap before the service
        // binds finds it still null and is ignored.
        if (mCurrentSelectedView == null || view.getId() == mCurrentSelectedView.getId()) {
            return;
        }
        AppUtils.hideSoftKeyboard(getActivity());
        loadGpsSettingsFragment();
        setSelectedOption(view);
    }

    @OnClick(R.id.layoutSprayControllerMenu)
    public void onMenuSprayControllerSelected(View view) {
        // Same guard as the GPS entry: ignored before the first fragment loads or when it is
        // already selected.
        if (mCurrentSelectedView == null || view.getId() == mCurrentSelectedView.getId()) {
            return;
        }
        AppUtils.hideSoftKeyboard(getActivity());
        loadSpraySettingsFragment();
        setSelectedOption(view);
    }

    @OnClick(R.id.layoutSprayerConfigMenu)
    public void onMenuSprayerConfigSelected(View view) {
        // No guard here, so tapping this entry again reloads the configuration list.
        loadSprayerConfigurationFragment();
    }

    /**
     * Restores the menu background on the previous entry before greying the new one, so only one
     * entry ever looks selected.
     */
    private void setSelectedOption(View view) {
        if (mCurrentSelectedView != null) {
            mCurrentSelectedView.setBackgroundResource(R.drawable.calibration_menu_item_bg);
        }
        mCurrentSelectedView = view;
        mCurrentSelectedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
    }

    private void startScanBluetoothDevices() {
        if (mBluetoothService != null) {
            if (mBluetoothDeviceManager.isBluetoothEnabled()) {
                // A new scan starts from empty lists so devices from earlier scans disappear.
                mBluetoothDevicesList.clear();
                mFilteredBluetoothDevicesList.clear();
                mBluetoothListAdapter.notifyDataSetChanged();
                // If discovery is already running it is not restarted; onScanStarted is called
                // directly to show the stop title and spinner.
                if (!mBluetoothDeviceManager.isScanning()) {
                    mBluetoothDeviceManager.startDiscovery();
                } else {
                    onScanStarted(new BluetoothScanStarted());
                }
            } else {
                // Called directly, so the enable-Bluetooth prompt runs on this thread and is shown
                // at most once until onActivityResult clears the flag.
                onEvent(new BluetoothDisabled());
            }
        }
    }

    private void stopScanBluetoothDevices() {
        if (mBluetoothService != null) {
            mBluetoothDeviceManager.stopDiscovery();
        }
    }

    /**
     * The dialog is shown for every tap, and then the type of the current child chooses a GPS or
     * relay connection; a second connection of the same kind is refused with a toast.
     */
    @Override
    public void onBluetoothDeviceSelected(BluetoothDevice bluetoothDevice) {
        /**
         * Connects to the Selected bluetooth device.
         * */
        if (mBluetoothService != null) {
            onBluetoothConnectionStarted(AppUtils.getBluetoothDeviceName(bluetoothDevice));
            if (mCurrentFragment instanceof BluetoothGpsSettingsFragment) {

                if (!mBluetoothDeviceManager.mGpsConnected) {
                    mBluetoothDeviceManager.createBluetoothGpsConnection(bluetoothDevice);
                } else {
                    ToastHelper.showToastMessageLong(getString(R.string.gps_device_already_connected));
                }
            } else if (mCurrentFragment instanceof BluetoothSprayerSettingsFragment) {
                if (!mBluetoothDeviceManager.mSprayerConnected) {
                    mBluetoothDeviceManager.createBluetoothRelayConnection(bluetoothDevice);
                }
                else {
                    ToastHelper.showToastMessageLong(getString(R.string.sprayer_device_already_connected));
                }
            }
        }
    }

    /**
     * A GPS or relay device is kept only when no device of that kind is connected, or when its
     * address differs, ignoring case, from the connected one. Example: GPS menu, GPS connected,
     * two GPS devices found, one being the connected one, gives one row. If the manager says
     * connected but reports no device, no row is kept. Any other view, including null or the
     * configuration entry, leaves the list empty.
     */
    public void filterBluetoothDevices(View selectedFragment) {
        mFilteredBluetoothDevicesList.clear();
        if (selectedFragment == mLayoutExternalGpsMenu) {
            for (BluetoothDevice bluetoothDevice : mBluetoothDevicesList) {
                if (AppUtils.isAGarminGpsDevice(bluetoothDevice)) {
                    if (!mBluetoothDeviceManager.mGpsConnected || (bluetoothDevice != null && mBluetoothDeviceManager.getConnectedBluetoothGpsDevice() != null && !bluetoothDevice.getAddress().equalsIgnoreCase(mBluetoothDeviceManager.getConnectedBluetoothGpsDevice().getAddress()))) {
                        mFilteredBluetoothDevicesList.add(bluetoothDevice);
                    }
                }
            }
        } else if (selectedFragment == mLayoutSprayControllerMenu) {
            for (BluetoothDevice bluetoothDevice : mBluetoothDevicesList) {
                if (AppUtils.isARelayControllerDevice(bluetoothDevice)) {
                    if (!mBluetoothDeviceManager.mSprayerConnected || (bluetoothDevice != null && mBluetoothDeviceManager.getConnectedBluetoothRelayDevice() != null && !bluetoothDevice.getAddress().equalsIgnoreCase(mBluetoothDeviceManager.getConnectedBluetoothRelayDevice().getAddress()))) {
                        mFilteredBluetoothDevicesList.add(bluetoothDevice);
                    }
                }
            }
        }
        // Notified even when nothing matched, so rows from the previous filter are cleared on
        // screen.
        mBluetoothListAdapter.notifyDataSetChanged();
    }

    public void onBluetoothConnectionStarted(String bleeutoothDevicehardwareId) {
        Log.e("connection started", bleeutoothDevicehardwareId);
        // getString needs an attached fragment, so a detached fragment skips the dialog entirely.
        if (isAdded()) {
            mProgressDialog.setMessage(String.format(getString(R.string.connecting_to), bleeutoothDevicehardwareId));
            mProgressDialog.show();
        }
    }

    /**
     * A connected sprayer whose own GPS is up wins and shows the smart-antenna label whatever the
     * argument. Otherwise, if the manager reports an external GPS, true shows the saved GPS name
     * in blue-green and false shows red disconnected. With no external GPS, true blanks the text
     * without changing the color, and false shows red disconnected.
     */
    private void setBluetoothGpsConnected(boolean isConnected) {
        if (isSprayerSmartAntennaConnected()) {
            showBluetoothSprayerGpsConnected();
        } else {
            if (isExternalGpsAntennaConnected()) {
                mTxtMenuExternalGps.setText(isConnected ? SharedPreferencesUtility.getBluetoothGpsName() : getString(R.string.disconnected));
                mTxtMenuExternalGps.setTextColor(ContextCompat.getColor(getContext(), isConnected ? R.color.blue_green : R.color.red));
            } else if (isConnected) {
                mTxtMenuExternalGps.setText("");
            } else {
                mTxtMenuExternalGps.setText(getString(R.string.disconnected));
                mTxtMenuExternalGps.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            }
        }
    }

    private boolean isSprayerSmartAntennaConnected() {
        // mSprayerHardwareService is set in the same connection callback as the manager, so the
        // null check on the manager also guards it.
        return mBluetoothDeviceManager != null && mBluetoothDeviceManager.mSprayerConnected && mSprayerHardwareService.mGpsConnected;
    }

    private boolean isExternalGpsAntennaConnected() {
        return mBluetoothDeviceManager != null && mBluetoothDeviceManager.mGpsConnected;
    }

    /**
     * Connected shows the short sprayer name in blue-green; otherwise red disconnected.
     */
    private void setBluetoothSprayerConnected(boolean isConnected) {
        mTxtMenuSprayController.setText(isConnected ? getConnectedSprayerShortName() : getString(R.string.disconnected));
        mTxtMenuSprayController.setTextColor(ContextCompat.getColor(getContext(), isConnected ? R.color.blue_green : R.color.red));
    }

    private void showBluetoothSprayerGpsConnected() {
        mTxtMenuExternalGps.setText("Smart Antenna");
        mTxtMenuExternalGps.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_green));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectionError(BluetoothConnectionError bluetoothConnectivityError) {
        // Acts only while the dialog is showing, that is, during a connection attempt from this
        // screen; errors without a positive message resource only close the dialog.
        if (isAdded()) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                if (bluetoothConnectivityError.getMessageResId() > 0) {
                    WifiSetupConnectivityErrorDialog warningDialog = WifiSetupConnectivityErrorDialog.newInstance(null, getString(bluetoothConnectivityError.getMessageResId()));
                    // commitAllowingStateLoss lets the warning be added even if the host state has
                    // already been saved.
                    getFragmentManager()
                            .beginTransaction()
                            .add(warningDialog, "WarningDialog")
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    private void updateBluetoothInfoUI() {
        // Returns when detached or when the activity is finishing, since the label and fragment
        // work below needs a live host.
        if (!isAdded() || getActivity().isFinishing())
            return;

        // The first refresh after binding loads the initial child; later refreshes keep whatever
        // the user chose.
        if (mCurrentFragment == null) {
            loadInitialFragment();
        }

        if (mBluetoothDeviceManager.isBluetoothEnabled()) {
            mTxtBluetoothStatus.setText(R.string.on);
        } else {
            mTxtBluetoothStatus.setText(R.string.off);
        }

        // Both branches pass the same GPS flag; only the sprayer label differs.
        if (mBluetoothDeviceManager.mSprayerConnected) {
            setBluetoothSprayerConnected(true);
            setBluetoothGpsConnected(mBluetoothDeviceManager.mGpsConnected);
        } else {
            setBluetoothSprayerConnected(false);
            setBluetoothGpsConnected(mBluetoothDeviceManager.mGpsConnected);
        }
    }

    public BluetoothListAdapter getmBluetoothListAdapter() {
        return mBluetoothListAdapter;
    }

    private void notifyBluetoothDeviceDataSetChanged() {
        mBluetoothListAdapter.notifyDataSetChanged();
    }

    public BluetoothDeviceManager getBluetoothDeviceManager() {
        return mBluetoothDeviceManager;
    }

    /**
     * Pushed onto the child back stack so onBackPressed can return to the configuration list;
     * mCurrentFragment is not updated here.
     */
    public void loadAddEditSprayerConfig(long sprayerConfigId) {
        Fragment sprayerConfigFragment = AddSprayerConfigurationFragment.newInstance(sprayerConfigId);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, sprayerConfigFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Needs the service to be bound, because the bypass command goes through
     * mSprayerHardwareService.
     */
    public void onSprayerConfigSelected() {
        loadSpraySettingsFragment();
        mSprayerHardwareService.sendSetBypassBehavior();
    }

    /**
     * Returns false after popping one child back-stack entry, and true only when the child back
     * stack is empty.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return false;
        }
        return true;
    }

    /**
     * A raw BluetoothDevice posted on the bus closes the connecting dialog.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onBluetoothConnected(BluetoothDevice connectedBluetoothDevice) {
        if (isAdded()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * ************************************ EventBus Subscribed Methods *****************************************
     **/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDeviceFound(BluetoothDeviceFound bluetoothDeviceFound) {
        // The list's contains check stops a device found twice from being added twice, and devices
        // without a name are skipped; the filter is rerun with the current menu selection.
        if (!(mBluetoothDevicesList.contains(bluetoothDeviceFound.device)) && bluetoothDeviceFound.device.getName() != null) {
            mBluetoothDevicesList.add(bluetoothDeviceFound.device);
            filterBluetoothDevices(mCurrentSelectedView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanStarted(BluetoothScanStarted scanStarted) {
        showScanningProgress(true);
    }

    /**
     * The menu title set here is what onOptionsItemSelected reads to decide between start and
     * stop, so both must stay in step.
     */
    protected void showScanningProgress(boolean shouldShow) {
        if (isAdded()) {
            if (mMenu != null) {
                mMenu.findItem(R.id.menuScan).setTitle(shouldShow ? R.string.stop : R.string.scan);
                mScanProgress.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanCompleted(BluetoothScanCompleted scanCompleted) {
        showScanningProgress(false);
    }

    /**
     * Stops repeated enable prompts while one is open; onActivityResult resets it for request code
     * 1, the code passed to enableBluetooth.
     */
    boolean isEnableBluetoothDialogShown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothTurnedOn bluetoothTurnedOn) {
        mTxtBluetoothStatus.setText(R.string.on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothTurnedOff bluetoothTurnedOff) {
        // Turning Bluetooth off marks both menu labels disconnected at once, before any per-device
        // events arrive.
        mTxtBluetoothStatus.setText(R.string.off);
        setBluetoothGpsConnected(false);
        setBluetoothSprayerConnected(false);
    }

    /**
     * BACKGROUND mode delivers bus posts off the main thread; the prompt is requested with code 1.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(BluetoothDisabled bluetoothTurnedOff) {
        if (mBluetoothDeviceManager != null && !isEnableBluetoothDialogShown) {
            isEnableBluetoothDialogShown = true;
            mBluetoothDeviceManager.getRxBluetooth().enableBluetooth(getActivity(), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request code re-arms the prompt.
        if (requestCode == 1) {
            isEnableBluetoothDialogShown = false;
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(Intent result) {
        // Matches the sync service's action; the result is ignored while the sync menu views do
        // not exist.
        if (result.getAction().equalsIgnoreCase("com.pelvirel.services.action.syncsprayerconfig") && menuSyncProgress != null) {
            menuSyncProgress.clearAnimation();
            menuSyncText.setText(getString(R.string.sync));
            // A missing SUCCESS extra counts as failure.
            boolean success = result.getBooleanExtra("SUCCESS", false);
            if (success) {
                Toast.makeText(getContext(), R.string.sync_completed_message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.unable_to_sync_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsPairRequired(GpsPairRequired gpsPairRequired) {
        // The pairing hint replaces the GPS label only while the GPS settings child is shown.
        if (isAdded() && mCurrentFragment instanceof BluetoothGpsSettingsFragment) {
            mTxtMenuExternalGps.setText(getString(R.string.pair_to_connect) + " " + gpsPairRequired.deviceName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsConnected(GpsConnected gpsConnected) {
        if (isAdded()) {
            // Clearing the filtered list hides the other GPS devices once one is connected; the
            // child is told only when the GPS is external, not the smart antenna.
            setBluetoothGpsConnected(true);
            if (mCurrentFragment instanceof BluetoothGpsSettingsFragment) {
                mFilteredBluetoothDevicesList.clear();
                notifyBluetoothDeviceDataSetChanged();
                if (!isSprayerSmartAntennaConnected()) {
                    ((BluetoothGpsSettingsFragment) mCurrentFragment).gpsConnected();
                }
            }
            mProgressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsDisconnected(GpsDisconnected gpsDisconnected) {
        if (isAdded()) {
            // The label is recomputed, so a still-connected smart antenna keeps its label instead
            // of showing disconnected.
            setBluetoothGpsConnected(false);
            if (mCurrentFragment instanceof BluetoothGpsSettingsFragment) {
                if (!isSprayerSmartAntennaConnected()) {
                    ((BluetoothGpsSettingsFragment) mCurrentFragment).gpsDisconnected();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sprayerGpsDisconnected(SprayerGpsDisconnected sprayerGpsDisconnected) {
        // onGpsDisconnected never reads its argument, so null is passed.
        onGpsDisconnected(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sprayerGpsConnected(SprayerGpsConnected sprayerGpsConnected) {
        // Same steps as onGpsConnected, but the label is always smart antenna and the child gets
        // the sprayer-GPS callback.
        if (isAdded()) {
            showBluetoothSprayerGpsConnected();
            if (mCurrentFragment instanceof BluetoothGpsSettingsFragment) {
                mFilteredBluetoothDevicesList.clear();
                notifyBluetoothDeviceDataSetChanged();
                ((BluetoothGpsSettingsFragment) mCurrentFragment).sprayerGpsConnected();
            }
            mProgressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayerRelayPairRequired(BluetoothSprayerPairRequired sprayerPairRequired) {
        // Only reacts while the sprayer settings child is shown, then runs the normal disconnect
        // handling.
        if (isAdded() && mCurrentFragment instanceof BluetoothSprayerSettingsFragment) {
            mTxtMenuSprayController.setText(getString(R.string.pair_to_connect) + " " + sprayerPairRequired.deviceName);
            onSprayerDisconnected(new SprayerDisconnected());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayerDisconnected(SprayerDisconnected sprayerDisconnected) {
        if (isAdded()) {
            // The GPS label is recomputed because the smart-antenna case depends on the sprayer
            // being connected.
            setBluetoothSprayerConnected(false);
            setBluetoothGpsConnected(mBluetoothDeviceManager.mGpsConnected);
            if (mCurrentFragment instanceof BluetoothSprayerSettingsFragment) {
                ((BluetoothSprayerSettingsFragment) mCurrentFragment).relayDisconnected();
            } else if (mCurrentFragment instanceof BluetoothGpsSettingsFragment && mNovatelVersion != null) {
                ((BluetoothGpsSettingsFragment) mCurrentFragment).gpsDisconnected();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayerConnected(SprayerConnected sprayerConnected) {
        // The sprayer label shows the connected name; the relay list is emptied and the sprayer
        // child is told, and the dialog closes either way.
        if (isAdded()) {
            setBluetoothSprayerConnected(true);
            if (mCurrentFragment instanceof BluetoothSprayerSettingsFragment) {
                mFilteredBluetoothDevicesList.clear();
                notifyBluetoothDeviceDataSetChanged();
                ((BluetoothSprayerSettingsFragment) mCurrentFragment).relayConnected(false);
            }
            mProgressDialog.dismiss();
        }
    }


    /**
     * Sticky, so the last version posted is delivered again on each registration; it is passed to
     * the hardware service before the labels are set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NovatelVersion novatelVersion) {
        mNovatelVersion = novatelVersion;
        mSprayerHardwareService.setNovatelVersion(mNovatelVersion);
        if (isAdded()) {
            // With the manager reporting a sprayer and its GPS, passing true here gives the
            // smart-antenna GPS label.
            setBluetoothSprayerConnected(true);
            setBluetoothGpsConnected(true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GpsAuthCodeEvent gpsAuthCodeEvent) {
        // Sticky auth codes go straight to the hardware service; this runs only after
        // registration, when that service is set.
        mSprayerHardwareService.setGpsAuthCode(gpsAuthCodeEvent.authCodes);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SprayerErrorEvent sprayerErrorEvent) {
    }

    /**
     * Only GPS device events are handled: a device means connected, no device means disconnected;
     * other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnected(BluetoothDeviceEvent event) {
        if (event.isGPSDevice) {
            if (event.mConnectedDevice != null) {
                onGpsConnected(new GpsConnected(event.mConnectedDevice));
            } else {
                onGpsDisconnected(new GpsDisconnected());
            }
        }
    }

    public void loadSprayerSoftwareUpdateFragment() {
        mSoftwareUpgradeFragment = new SprayerFirmwareFragment();
        // The presenter receives the fragment and the hardware service and is not kept here.
        new SprayerFirmwarePresenter(mSoftwareUpgradeFragment, mSprayerHardwareService, new DownloadHelper(getContext()), new FileHelper());
        mSoftwareUpgradeFragment.show(getChildFragmentManager(), "software");
        // Runs the show transaction now, so the dialog is added before loadSprayerFirmwareInfo is
        // called on it.
        getChildFragmentManager().executePendingTransactions();
        mSoftwareUpgradeFragment.loadSprayerFirmwareInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayerHardwareNameChanged(GetSprayerHardwareNameEvent sprayerHardwareNameEvent) {
        // Rereads the saved sprayer name, so the label follows a hardware name change.
        if (isAdded()) {
            mTxtMenuSprayController.setText(getConnectedSprayerShortName());
        }
    }

    private String getConnectedSprayerShortName() {
        // The label is the shortened form of the sprayer name saved in shared preferences, not a
        // name taken from the event.
        return StringUtilities.getSprayerShortName(SharedPreferencesUtility.getBluetoothSprayerName());
    }

}
