package com.pelvirel.spraying.screens.bluetooth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerPairRequired;
import com.pelvirel.bluetooth.managers.BluetoothDeviceManager;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.screens.settings.BluetoothSettingsMainFragment;
import com.pelvirel.spraying.controllers.SprayController;
import com.pelvirel.spraying.messages.eventbus.GetSprayerHardwareNameEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerHardwareDetailsReadyEvent;
import com.pelvirel.spraying.models.SprayerHardware;
import com.pelvirel.spraying.screens.dialogs.RenameBluetoothDialogFragment;
import com.pelvirel.spraying.screens.nozzlestatus.NozzlesStatusFragment;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.ToastHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings page for the Bluetooth sprayer relay, showing the auto-connect switch, the device list,
 * the last connected sprayer name, the active spraying configuration and a child nozzle status
 * fragment. On resume it registers on the application event bus and builds a SprayController from
 * the active configuration. When hosted in BluetoothSettingsMainFragment, it also borrows that
 * parent's hardware service, list adapter and device manager to choose between the connected,
 * pair-required and disconnected views. relayConnected and relayDisconnected toggle the
 * connected-only views and inform the nozzle fragment. Bus events refresh the software version and
 * name only while the page is resumed. The nozzle fragment is created in onActivityCreated, before
 * onResume and later callbacks use it.
 */
public class BluetoothSprayerSettingsFragment extends Fragment {

    private static final String TAG = "BTSprayerSettings";

    @BindView(R.id.switchAutoConnectBluetooth)
    SwitchCompat mSwitchAutoConnectBluetooth;
    @BindView(R.id.listviewBluetooths)
    ListView mListviewBluetooths;
    @BindView(R.id.btnDisconnectBTRelay)
    Button mBtnDisconnectBTRelay;
    @BindView(R.id.contentRelayFrame)
    View mContentRelayFrame;
    @BindView(R.id.btnTestBTRelay)
    Button mBtnTestBTRelay;
    @BindView(R.id.layoutSprayerConnected)
    View mLayoutSprayerConnected;
    @BindView(R.id.emptyViewList)
    View mEmptyListView;
    @BindView(R.id.txtLastConnectedBluetoothDevice)
    TextView mTxtLastConnectedBluetoothDevice;
    @BindView(R.id.txtSoftwareVersion)
    TextView mTxtSoftwareVersion;
    @BindView(R.id.txtRename)
    TextView txtBtnRename;
    @BindView(R.id.txtSprayerConfigDescription)
    TextView mTxtSprayerConfigDescription;
    @BindView(R.id.txtNozzlesMismatchWarning)
    TextView mTxtNozzlesMismatchWarning;

    /**
     * Taken from the parent fragment; it stays null when the page is not hosted in
     * BluetoothSettingsMainFragment, and the disconnect button then does nothing.
     */
    private BluetoothDeviceManager mDeviceManager;

    /**
     * Comes from the parent's Bluetooth service; outside that parent it stays null, so
     * SprayController receives a null hardware service.
     */
    private SprayerHardwareService mSprayerHardwareService;
    private SprayerConfigurationService mSprayerConfigurationService;
    private SprayController mSprayController;
    /**
     * Created in addNozzleStatusFragment and used without null checks in onResume and the relay
     * callbacks, so it must exist before they run.
     */
    NozzlesStatusFragment mNozzleStatusFragment;

    Menu mMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so it is ready when onResume loads the configuration.
        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_settings_spray, container, false);
        // Binding right after inflation makes the views and click handlers available to
        // onActivityCreated and onResume.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //setup no items view
        mListviewBluetooths.setEmptyView(mEmptyListView);
        addNozzleStatusFragment();
    }

    private void addNozzleStatusFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        mNozzleStatusFragment = new NozzlesStatusFragment();
        // The test button is handed to the child before the fragment is committed.
        mNozzleStatusFragment.initTestButtons(mBtnTestBTRelay);

        fragmentTransaction.replace(R.id.contentRelayFrame, mNozzleStatusFragment);
        fragmentTransaction.commit();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so subscriber methods receive events
        // only while the page is resumed.
        registerEventBus();

        mSwitchAutoConnectBluetooth.setChecked(SharedPreferencesUtility.getAutoConnectBluetoothDevice());

        Log.e(TAG, "onResume() -" + (getParentFragment() instanceof BluetoothSettingsMainFragment));

        if (getParentFragment() instanceof BluetoothSettingsMainFragment) {
            BluetoothSettingsMainFragment parent = (BluetoothSettingsMainFragment) getParentFragment();
            mSprayerHardwareService = parent.mBluetoothService.mSprayerHardwareService;
            // Runs after mSprayerHardwareService is set, so the new SprayController gets the
            // parent's hardware service.
            loadSprayerConfiguration();
            showLastConnectedBluetoothDevice();
            mListviewBluetooths.setAdapter(parent.getmBluetoothListAdapter());

            mDeviceManager = parent.getBluetoothDeviceManager();

            // A connected sprayer with no pairing pending shows the connected view and reads
            // nozzle state; a pending pairing is handed to the parent; otherwise the page shows
            // the disconnected view.
            if (mDeviceManager != null && mDeviceManager.mSprayerConnected && !mDeviceManager.mSprayerPairRequired) {
                relayConnected(true);
            } else if (mDeviceManager != null && mDeviceManager.mSprayerPairRequired) {
                parent.onSprayerRelayPairRequired(new BluetoothSprayerPairRequired(SharedPreferencesUtility.getBluetoothSprayerName()));
            } else {
                relayDisconnected();
                mNozzleStatusFragment.relayDisconnected();
            }
        } else {
            // Without that parent there is no device manager or adapter, so the page always shows
            // the disconnected state with only the configuration loaded.
            loadSprayerConfiguration();
            showLastConnectedBluetoothDevice();
            relayDisconnected();
            mNozzleStatusFragment.relayDisconnected();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    private void registerEventBus() {
        ApplicationBus.getEventBus().register(this);
    }

    private void unregisterEventBus() {
        ApplicationBus.getEventBus().unregister(this);
    }

    private void loadSprayerConfiguration() {
        SprayingConfiguration sprayingConfiguration = mSprayerConfigurationService.getActiveSprayingConfiguration();

        // With no active configuration, the description is cleared and a blank
        // SprayingConfiguration is used so that a controller is still built.
        if (sprayingConfiguration == null) {
            mTxtSprayerConfigDescription.setText("");
            sprayingConfiguration = new SprayingConfiguration();
        } else {
            mTxtSprayerConfigDescription.setText(sprayingConfiguration.getDescription());
        }
        // Only the configuration and hardware service are supplied; the other collaborators are
        // null.
        mSprayController = new SprayController(sprayingConfiguration, null, null, null, null, mSprayerHardwareService, null);

        mNozzleStatusFragment.setSprayController(mSprayController);

        // The nozzle mismatch check runs only for a stored configuration with a positive id; a
        // blank configuration leaves the warning's visibility as it was.
        if (sprayingConfiguration.getId() != null && sprayingConfiguration.getId() > 0) {
            boolean areNozzlesEqual = mSprayerConfigurationService.isNozzlesEqualBoomNozzles(sprayingConfiguration, sprayingConfiguration.getNumberOfNozzles());
            mTxtNozzlesMismatchWarning.setVisibility(areNozzlesEqual ? View.GONE : View.VISIBLE);
        }
    }

    @OnCheckedChanged(R.id.switchAutoConnectBluetooth)
    public void onAutoConnectSwitchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferencesUtility.setAutoConnectBluetoothDevice(isChecked);

        // Greys out the last-device label while auto-connect is off.
        mTxtLastConnectedBluetoothDevice.setTextColor(ContextCompat.getColor(getContext(), isChecked ? R.color.textColorPrimary : R.color.textColorDisabled));
    }


    /**
     * Does nothing when the fragment is not attached; getStatus true also asks the controller to
     * read every nozzle and bypass state.
     */
    public void relayConnected(boolean getStatus) {

        if (isAdded()) {
            Log.e(TAG, "RELAY ADDED");

            // Fetches the device manager lazily; the unchecked cast requires the parent to be
            // BluetoothSettingsMainFragment on this path.
            if (mDeviceManager == null) {
                BluetoothSettingsMainFragment parent = (BluetoothSettingsMainFragment) getParentFragment();
                mDeviceManager = parent.getBluetoothDeviceManager();
            }
            if (getStatus) mSprayController.readAllNozzleAndBypassState();

            toggleRelayViews(true);

            // Rate control counts as off when there is no active configuration.
            boolean isRateControl = mSprayerConfigurationService.getActiveSprayingConfiguration() != null ? mSprayerConfigurationService.getActiveSprayingConfiguration().getUseRateControl() : false;

            mNozzleStatusFragment.sprayerConnected(isRateControl);

            mTxtLastConnectedBluetoothDevice.setText(SharedPreferencesUtility.getBluetoothSprayerName());
        }
    }

    @OnLongClick(2131297011)
    public boolean renameDevice() {
        ToastHelper.showToastMessageLong("HEY");
        return true;
    }

    /**
     * Skipped when the fragment is not attached, since its views and child fragment are then
     * unusable.
     */
    public void relayDisconnected() {
        Log.e(TAG, "relayDisconnected()");
        if (isAdded()) {
            toggleRelayViews(false);
            mNozzleStatusFragment.relayDisconnected();
            showLastConnectedBluetoothDevice();
        }
    }

    private void showLastConnectedBluetoothDevice() {
        // Show last connected bluetooth device
        String bluetoothSprayerName = SharedPreferencesUtility.getBluetoothSprayerName();
        // An empty stored name shows the no-device placeholder instead.
        mTxtLastConnectedBluetoothDevice.setText((bluetoothSprayerName.isEmpty()) ? getString(R.string.no_device_connected) : bluetoothSprayerName);
    }

    private void toggleRelayViews(boolean isRelayConnected) {

        // The empty-list view's parent container shows only while disconnected, while the
        // connected-only controls follow the opposite state.
        Log.e(TAG, "toggleRelayViews() " + isRelayConnected);

        ((View) mEmptyListView.getParent()).setVisibility(!isRelayConnected ? View.VISIBLE : View.GONE);

        mLayoutSprayerConnected.setVisibility(isRelayConnected ? View.VISIBLE : View.GONE);
        mBtnDisconnectBTRelay.setVisibility(isRelayConnected ? View.VISIBLE : View.GONE);
        mBtnTestBTRelay.setVisibility(isRelayConnected ? View.VISIBLE : View.GONE);
        txtBtnRename.setVisibility(isRelayConnected ? View.VISIBLE : View.GONE);

        // Any running nozzle test is stopped on every toggle, whether connecting or disconnecting.
        mNozzleStatusFragment.stopTest();


        // The software version is refreshed only on connect; when disconnected, the last shown
        // text is left in place.
        if (isRelayConnected) {
            loadConnectedHardwareDetails();
        }

    }


    @OnClick(R.id.btnDisconnectBTRelay)
    public void onDisconnectBTRelayClicked() {
        // After disconnecting, the parent's auto-connect handler is reset when that parent is
        // present.
        if (mDeviceManager != null) {
            mDeviceManager.disconnectBluetoothRelay();
            if (getParentFragment() instanceof BluetoothSettingsMainFragment) {
                ((BluetoothSettingsMainFragment) getParentFragment()).mBluetoothService.resetAutoConnectHandler();
            }
        }
    }

    @OnClick(2131297073)
    public void onCheckForSoftwareUpdateClicked() {

        if (getParentFragment() instanceof BluetoothSettingsMainFragment) {
            // The running test is stopped before the parent switches to the software update
            // screen.
            mNozzleStatusFragment.stopTest();
            ((BluetoothSettingsMainFragment) getParentFragment()).loadSprayerSoftwareUpdateFragment();
        }
    }

    @OnClick(R.id.txtRename)
    public void onRenameClicked() {
        final RenameBluetoothDialogFragment dialog = RenameBluetoothDialogFragment.newInstance();
        dialog.show(getChildFragmentManager(), "");
        // Forces the show transaction to run now, so the dialog is attached before its listener is
        // set.
        getChildFragmentManager().executePendingTransactions();
        dialog.setOnRenameClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSprayController != null) {
                    String oldName = SharedPreferencesUtility.getBluetoothSprayerName();
                    // Takes the text after the last underscore: for a stored name of Sprayer_12 it
                    // gives 12, and with no underscore lastIndexOf returns -1, so the whole name
                    // is used.
                    String oldSuffix = oldName.substring(oldName.lastIndexOf("_") + 1);
                    String newName = dialog.getBluetoothDeviceName();

                    boolean renamed = mSprayController.renameSprayerHardware(oldSuffix, newName);
                    if (renamed) {
                        // After a successful rename, the hardware name is requested again; this
                        // page updates its label only in onSprayerHardwareNameChanged.
                        mSprayController.getSprayerHardwareName();
                    } else {
                        Toast.makeText(getContext(), "Unable to rename sprayer. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Unable to rename sprayer. Please try again later.", Toast.LENGTH_SHORT).show();
                }

                // The dialog is dismissed whether or not the rename succeeded.
                dialog.dismiss();
            }
        });
    }

    /**
     * Delivered on the main thread so the handler can touch views; the isAdded check skips events
     * after detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayHardwareDetailsReady(SprayerHardwareDetailsReadyEvent event) {
        if (isAdded()) {
            loadConnectedHardwareDetails();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayerHardwareNameChanged(GetSprayerHardwareNameEvent event) {
        if (isAdded()) {
            mTxtLastConnectedBluetoothDevice.setText(SharedPreferencesUtility.getBluetoothSprayerName());
        }
    }

    private void loadConnectedHardwareDetails() {

        // Guarded because the controller's hardware service is null outside the parent; when no
        // connected hardware is returned, the version text is left unchanged.
        if (mSprayController != null && mSprayController.mSprayerHardwareService != null) {
            //Get the software version
            SprayerHardware hardware = mSprayController.mSprayerHardwareService.getConnectedOlderVersion();
            if (hardware != null) {
                mTxtSoftwareVersion.setText(hardware.version);
            }
        }
    }
}
