/*
 * Shows the settings screen for an external GPS receiver. It switches between a Bluetooth device
 * list and a details panel for the connected receiver, and fills that panel with live position
 * fields, model data, and register, upgrade, configure, reset and subscription buttons. On resume
 * it takes its device manager, list adapter and sprayer service from the parent settings fragment
 * and registers on the application event bus. From then on, bus events update the cached hardware,
 * subscription and tracking state, and most of them re-run showNovatelVersion, which decides which
 * buttons appear. User actions start RxJava work on the IO scheduler with results delivered on the
 * main thread; the subscriptions are held in one composite that onDestroy clears.
 */
package com.pelvirel.gps.screens.bluetooth;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.bluetooth.eventbus.GpsPairRequired;
import com.pelvirel.bluetooth.managers.BluetoothDeviceManager;
import com.pelvirel.di.SGInjection;
import com.pelvirel.dialogs.ConfirmationDialogFragment;
import com.pelvirel.dialogs.WarningDialogFragment;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.eventbus.GpsHardwareInfo;
import com.pelvirel.gps.eventbus.TerraStarConvergedEvent;
import com.pelvirel.gps.models.novatel.GpsCommand;
import com.pelvirel.gps.models.novatel.LBandTrackingStatus;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.gps.models.novatel.TerraStarStatus;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.greendao.User;
import com.pelvirel.screens.settings.BluetoothSettingsMainFragment;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.messages.eventbus.GpsAuthCodeEvent;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The view model is created in onActivityCreated and first used in onResume through
 * updateDependencies, so that creation must stay ahead of onResume.
 */
public class BluetoothGpsSettingsFragment extends Fragment {
    /**
     * Tags stored on the shared auth button; onGpsAuthBtnClicked switches on them to pick the
     * register or upgrade flow.
     */
    private static final int BTN_ACTION_REGISTER = 1;
    private static final int BTN_ACTION_DEMO = 2;
    private static final int BTN_ACTION_UPGRADE = 3;
    /**
     * Request code given to the reset confirmation dialog; onActivityResult matches it before
     * starting a factory reset.
     */
    public static final int BLUETOOTH_GPS_RESET = 1;
    /**
     * Tick of the one-second upgrade countdown at which the version is queried again, a few
     * seconds before the countdown ends.
     */
    public static final int DEFER_TIME_SAFE = 35;
    /**
     * Countdown length in one-second ticks for both the factory reset and the model upgrade; each
     * finishes on the tick numbered 40.
     */
    public static final int DEFER_TIMER_MAX = 40;
    @BindView(R.id.txtGpsStatus)
    TextView mTxtGpsStatus;
    @BindView(R.id.txtLastConnectedBluetoothDevice)
    TextView mTxtLastConnectedBluetoothDevice;
    @BindView(R.id.switchAutoConnectBluetooth)
    SwitchCompat mSwitchAutoConnectBluetooth;
    @BindView(R.id.listViewBluetooth)
    ListView mListViewBluetooth;
    @BindView(R.id.emptyViewList)
    View mEmptyListView;
    @BindView(R.id.bluetoothListContainer)
    View mBluetoothListContainer;
    @BindView(R.id.deviceDetailsView)
    View mDeviceDetailsView;
    @BindView(R.id.txtLatitude)
    TextView mTxtLatitude;
    @BindView(R.id.txtLongitude)
    TextView mTxtLongitude;
    @BindView(R.id.txtAltitude)
    TextView mTxtAltitude;
    @BindView(R.id.txtHeading)
    TextView mTxtHeading;
    @BindView(R.id.txtSpeed)
    TextView mTxtSpeed;
    @BindView(R.id.txtQuality)
    TextView mTxtQuality;
    @BindView(R.id.txtSatelliteCount)
    TextView mTxtSatelliteCount;
    @BindView(R.id.txtSubscriptionExpiryDate)
    TextView mTxtSubscriptionExpiryDate;
    @BindView(R.id.txtCorrectionStatus)
    TextView mTxtSubscriptionStatus;
    @BindView(R.id.txtModel)
    TextView mTxtModel;
    @BindView(R.id.txtPSN)
    TextView mTxtPsn;
    @BindView(R.id.txtSoftwareVersion)
    TextView mTxtSoftwareVersion;
    @BindView(R.id.txtGpsAuthMessage)
    TextView mTxtGpsAuthMessage;
    @BindView(R.id.txtAuthExpirationDate)
    TextView mTxtAuthExpirationDate;
    @BindView(R.id.layoutAuthExpiration)
    View mLayoutAuthExpiration;
    @BindView(R.id.txtProgressMessage)
    TextView mTxtProgressMessage;
    @BindView(R.id.btnGpsAuth)
    Button mBtnGpsAuth;
    @BindView(R.id.btnStartSubscription)
    Button mBtnStartSubscription;
    @BindView(R.id.txtTerraStarSubscriptionStatus)
    TextView mTerraStarSubscriptionStatus;
    @BindView(R.id.txtTerraStarStatus)
    TextView mTerraStarStatus;
    @BindView(R.id.progressLayout)
    View mLayoutProgress;
    @BindView(R.id.txtLatStdDev)
    TextView mTxtLatStdDev;
    @BindView(R.id.txtLonStdDev)
    TextView mTxtLonStdDev;
    @BindView(R.id.btnConfigure)
    Button mBtnConfigure;
    @BindView(R.id.btnFactoryReset)
    Button mBtnFactoryResetGps;
    @BindView(R.id.btnOptionsLayout)
    View mBtnOptionsLayout;
    BluetoothGpsViewModel mBluetoothGpsViewModel;
    /**
     * Set from L-band tracking events; the subscription button only contacts the server while this
     * is true.
     */
    private boolean mTrackingTerraStar;
    /**
     * Kept separately from the composite so processGpsUpgrade can refuse to start a second upgrade
     * while one is still running.
     */
    Subscription mUpgradeModelSubscription;
    /**
     * Stays null until a GpsHardwareInfo event arrives; until then showGpsHardwareInfo shows no
     * auth or subscription controls.
     */
    private GpsHardwareInfo mGpsHardwareInfo;
    /**
     * Latest position from the bus; a null here blocks starting a subscription, since the request
     * needs its latitude and longitude.
     */
    private NmeaParser.GPSPosition mLastKnownLocation;
    private BluetoothDeviceManager mDeviceManager;
    private BluetoothSettingsMainFragment fragment;
    private NovatelVersion novatelVersion;
    CompositeSubscription mCompositeSubscription;
    /**
     * Set by TerraStarStatus events, including the synthetic one built when a converged event
     * arrives.
     */
    private boolean mHasTerraStarSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance. onDestroy calls clear(), which cancels pending work
        // but leaves the composite usable for later additions.
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_settings_gps, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBluetoothGpsViewModel = ViewModelProviders.of(this, SGInjection.provideBluetoothGpsViewModelFactory()).get(BluetoothGpsViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first so the device manager and parent reference exist before the connection checks
        // below and before bus handlers fire.
        boolean dependenciesUpdated = updateDependencies();
        // Registering delivers the latest sticky auth code, TerraStar and L-band events at once,
        // so the view reflects state that arrived while paused.
        ApplicationBus.getEventBus().register(this);
        mListViewBluetooth.setEmptyView(mEmptyListView);
        mTxtLastConnectedBluetoothDevice.setText(SharedPreferencesUtility.getLastConnectedBluetoothName());
        mSwitchAutoConnectBluetooth.setChecked(SharedPreferencesUtility.getAutoConnectBluetoothDevice());
        // The checks run in priority order: a sprayer-attached receiver, then a pending pairing
        // request sent on to the parent, then an external Bluetooth receiver. With no parent
        // settings fragment, the screen always shows as disconnected.
        if (dependenciesUpdated) {
            if (isSprayerConnected()) {
                loadNovatelVersion();
                // Asks the receiver for its version again; the answer is expected to come back
                // through the bus handlers, which refresh the details panel.
                mBluetoothGpsViewModel.getVersion();
            }
            else if (isPairRequired()) {
                fragment.onGpsPairRequired(new GpsPairRequired(SharedPreferencesUtility.getBluetoothGpsName()));
            }
            else if (isExternalGpsConnected()) {
                gpsConnected();
            } else {
                gpsDisconnected();
            }
        } else {
            gpsDisconnected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels registration, upgrade and subscription requests and the countdown timers, so
        // their callbacks do not touch views after destruction.
        mCompositeSubscription.clear();
    }

    private boolean isSprayerConnected()
    {
        // The null check covers the case where updateDependencies found no parent settings
        // fragment and never set the manager.
        return mDeviceManager != null && mDeviceManager.mSprayerConnected;

    }

    private boolean isPairRequired()
    {
        return mDeviceManager != null && mDeviceManager.mGPSPairRequired;
    }

    private boolean isExternalGpsConnected() {
        // Also needs a live connection object, which lets onGpsDisconnect call closeConnection
        // without a further null check.
        return mDeviceManager != null && mDeviceManager.mGpsConnected && mDeviceManager.mBluetoothGpsConnection != null;
    }

    /**
     * Pulls shared objects from the parent fragment and returns whether that worked. The list
     * adapter is the parent's, so this screen shows the same device list. It is re-run on
     * connection changes to pick up replaced references.
     */
    public boolean updateDependencies()
    {
        if (getParentFragment() instanceof BluetoothSettingsMainFragment) {
            fragment = (BluetoothSettingsMainFragment) getParentFragment();
            mListViewBluetooth.setAdapter(fragment.getmBluetoothListAdapter());
            mDeviceManager = fragment.getBluetoothDeviceManager();
            mBluetoothGpsViewModel.setSprayerHardwareService(fragment.mBluetoothService.mSprayerHardwareService);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume; no bus events reach the views while the fragment
        // is paused.
        ApplicationBus.getEventBus().unregister(this);
    }

    /**
     * Also fires when onResume calls setChecked and the state actually changes; it then saves the
     * same value back and updates the text color.
     */
    @OnCheckedChanged(R.id.switchAutoConnectBluetooth)
    public void onAutoConnectSwitchCheckChanged(CompoundButton switchCompat, boolean checked) {
        SharedPreferencesUtility.setAutoConnectBluetoothDevice(checked);
        // Greys out the last connected device name when auto-connect is off, to show it will not
        // be reconnected.
        int color = checked ? R.color.textColorPrimary : R.color.textColorDisabled;
        int disabledColor = ContextCompat.getColor(getContext(), color);
        mTxtLastConnectedBluetoothDevice.setTextColor(disabledColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDataEvent(GpsDataEvent gpsDataEvent) {
        // The event is dispatched on the main thread, but the fragment may already be detached
        // from its activity, and getString needs it attached.
        if (isAdded()) {
            mLastKnownLocation = gpsDataEvent.mBluetoothGpsPosition;
            // The field is overwritten before this check, so an event without a position clears
            // the location used by processStartSubscription.
            if (mLastKnownLocation == null) return;
            mTxtLatitude.setText(mLastKnownLocation.lat + "");
            mTxtLongitude.setText(mLastKnownLocation.lon + "");
            mTxtAltitude.setText(mLastKnownLocation.altitude + "");
            mTxtHeading.setText(mLastKnownLocation.dir + "");
            // Speed arrives in metres per second and is shown in miles per hour with two decimals
            // followed by the unit string.
            String speedMph = String.format("%.2f", Conversion.metersPerSecondToMilesPerHour(mLastKnownLocation.velocity)) + " " + getString(R.string.mph);
            mTxtSpeed.setText(speedMph);
            mTxtQuality.setText(mLastKnownLocation.fixed + "");
            mTxtSatelliteCount.setText(mLastKnownLocation.satelliteCount + "");
            mTxtSubscriptionStatus.setText(mLastKnownLocation.correction + "");
            mTxtLatStdDev.setText(mLastKnownLocation.latStdDev + "");
            mTxtLonStdDev.setText(mLastKnownLocation.lonStdDev + "");
        }
    }

    /**
     * Clears the live readouts and the cached position, so a new subscription request cannot use a
     * position from an earlier connection.
     */
    public void resetGPSInfo() {
        mLastKnownLocation = null;
        mTxtLatitude.setText("");
        mTxtLongitude.setText("");
        mTxtAltitude.setText("");
        mTxtHeading.setText("");
        mTxtSpeed.setText("");
        mTxtQuality.setText("");
        mTxtSatelliteCount.setText("");
        mTxtSubscriptionStatus.setText("");
        mTerraStarStatus.setText("");
        mTxtLatStdDev.setText("");
        mTxtLonStdDev.setText("");
    }

    /**
     * One place for the status text and its green or red color, so the two never disagree.
     */
    private void setGpsStatusConnected(boolean connected) {
        mTxtGpsStatus.setText(getString(connected ? R.string.connected : R.string.disconnected));
        int textColor = connected ? R.color.color_green_indicator : R.color.red;
        int color = ContextCompat.getColor(getContext(), textColor);
        mTxtGpsStatus.setTextColor(color);
    }

    /**
     * Shows the saved GPS device name as the last connected device and refreshes the parent
     * references, which may have changed with the new connection.
     */
    public void gpsConnected() {
        mTxtLastConnectedBluetoothDevice.setText(SharedPreferencesUtility.getBluetoothGpsName());
        setGpsStatusConnected(true);
        updateDependencies();
    }

    /**
     * Used when the receiver is reached through the sprayer; unlike gpsConnected it loads the
     * receiver version so the details panel can appear.
     */
    public void sprayerGpsConnected()
    {
        setGpsStatusConnected(true);
        updateDependencies();
        loadNovatelVersion();
    }

    /**
     * Returns to the device list and empties the readouts; the isAdded guard lets it be called
     * while the fragment is detached.
     */
    public void gpsDisconnected() {
        if (isAdded()) {
            setGpsStatusConnected(false);
            mDeviceDetailsView.setVisibility(View.GONE);
            mBluetoothListContainer.setVisibility(View.VISIBLE);
            resetGPSInfo();
        }
    }

    /**
     * The version is read back right away, so the details panel only appears if the view model
     * already has a version after loading.
     */
    public void loadNovatelVersion() {
        mBluetoothGpsViewModel.loadNovatelVersion();
        showNovatelVersion();
    }

    /**
     * Central refresh point called from load and from several bus events. While no version is
     * known it changes nothing, and the device list stays visible. Once a version exists it swaps
     * in the details panel, closes any progress indicator and re-evaluates the buttons.
     */
    private void showNovatelVersion() {
        novatelVersion = mBluetoothGpsViewModel.getNovatelVersion();
        if (novatelVersion != null) {
            mDeviceDetailsView.setVisibility(View.VISIBLE);
            mBluetoothListContainer.setVisibility(View.GONE);
            mTxtModel.setText(novatelVersion.model);
            mTxtPsn.setText(novatelVersion.psn);
            mTxtSoftwareVersion.setText(novatelVersion.softwareVersion);
            showProgressLayout(false, null);
            showGpsHardwareInfo();
        }
    }

    /**
     * Picks one action state, checked in order: unregistered hardware gets Register, registered
     * but not TerraStar capable gets Upgrade, and otherwise Configure and the subscription
     * controls appear. A trial unit also shows how long its demo lasts.
     */
    private void showGpsHardwareInfo() {
        if (isAdded()) {
            if (mGpsHardwareInfo != null) {
                if (mGpsHardwareInfo.trial) {
                    mLayoutAuthExpiration.setVisibility(View.VISIBLE);
                    if (mGpsHardwareInfo.authExpirationDate != null) {
                        int days = mBluetoothGpsViewModel.getAuthCodeValidDays(mGpsHardwareInfo.authExpirationDate);
                        // Zero or negative days both count as expired; for example, 3 remaining
                        // days shows the demo-ends text followed by "3 days".
                        if (days > 0) {
                            mTxtAuthExpirationDate.setText(getString(R.string.demo_ends_in) + " " + days + " days");
                        }
                        else {
                            mTxtAuthExpirationDate.setText(R.string.demo_expired);
                        }
                    }
                    else {
                        mTxtAuthExpirationDate.setText(R.string.unable_to_load_date);
                    }
                }
                // A cloud id of 0 means the hardware is not registered yet
                if (mGpsHardwareInfo.cloudId == 0L) {
                    showRegisterButton();
                } else if (!mGpsHardwareInfo.terraStarCapable) {
                    showUpgradeButton();
                } else {
                    showConfigureButton();
                    hideGpsAuthButton();
                    showTerraStarSubscriptionInfo();
                }
            }
        }
    }

    /**
     * Hides the button when a subscription is active, then lets the renewal check re-show it as a
     * renew button when the subscription has expired or expires soon.
     */
    private void showTerraStarSubscriptionInfo() {
        if (mHasTerraStarSubscription) {
            mTerraStarSubscriptionStatus.setText(R.string.terrastar_subscription_active);
            hideSubscriptionButton();
            showSubscriptionRenewalInfo();
        } else {
            mTerraStarSubscriptionStatus.setText(R.string.terrastar_subscription_not_active);
            showStartResendSubscriptionInfo();
        }
    }

    /**
     * Shows Resend (with a tag) when the server holds a valid subscription the receiver has not
     * applied, otherwise Start (no tag). The renewal check runs afterwards and can replace either
     * with Renew, which has no tag and so runs the start flow when clicked.
     */
    private void showStartResendSubscriptionInfo() {
        if (mGpsHardwareInfo != null &&
                mGpsHardwareInfo.cloudId != 0L &&
                mGpsHardwareInfo.terraStarCapable) {
            if (!mHasTerraStarSubscription) {
                boolean hasValidSubscription = mBluetoothGpsViewModel.hasValidSubscription(mGpsHardwareInfo.cloudId);
                if (hasValidSubscription) {
                    showSubscriptionButton(R.string.resend, R.string.resend);
                } else {
                    showSubscriptionButton(R.string.start_subscription, null);
                }
            }
            showSubscriptionRenewalInfo();
        }
        else {
            hideSubscriptionButton();
        }
    }

    private void showSubscriptionRenewalInfo() {
        // A null date hides the expiry line entirely. An expired date always shows Renew; a future
        // date shows Renew only when the view model says it is expiring soon.
        String renewalDate = mBluetoothGpsViewModel.getSubscriptionRenewalDate(mGpsHardwareInfo);
        if (renewalDate == null) {
            setSubscriptionExpiryDate(null);
        } else {
            if (mBluetoothGpsViewModel.hasSubscriptionExpired(mGpsHardwareInfo)) {
                setSubscriptionExpiryDate(getString(R.string.expired_on) + ": " + renewalDate);
                showSubscriptionButton(R.string.renew_subscription, null);
            } else {
                setSubscriptionExpiryDate(getString(R.string.expires_on) + ": " + renewalDate);
                if (mBluetoothGpsViewModel.isSubscriptionExpiring(mGpsHardwareInfo)) {
                    showSubscriptionButton(R.string.renew_subscription, null);
                }
            }
        }
    }

    // A non-null tag makes the button resend the activation instead of starting a subscription
    private void showSubscriptionButton(@StringRes int resId, Object tag)
    {
        mBtnStartSubscription.setText(resId);
        mBtnStartSubscription.setTag(tag);
        mBtnStartSubscription.setVisibility(View.VISIBLE);
    }

    private void hideSubscriptionButton()
    {
        mBtnStartSubscription.setVisibility(View.GONE);
    }

    /**
     * A null or empty date hides the line rather than leaving a blank row.
     */
    private void setSubscriptionExpiryDate(String renewalDate) {
        boolean visible = renewalDate != null && !renewalDate.isEmpty();
        mTxtSubscriptionExpiryDate.setText(renewalDate);
        mTxtSubscriptionExpiryDate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.gpsDisconnect)
    public void onGpsDisconnect(View view) {
        // Only an external Bluetooth connection is closed here; a receiver reached through the
        // sprayer is left untouched.
        if (isExternalGpsConnected()) {
            mDeviceManager.mBluetoothGpsConnection.closeConnection();
        }
    }

    @OnClick(R.id.btnConfigure)
    public void onConfigureGps() {
        // initGpsMessages is expected to send the receiver setup messages; the progress message
        // only covers a fixed one-second wait and does not track a reply.
        if (mBluetoothGpsViewModel.isSprayerGpsConnected()) {
            mBluetoothGpsViewModel.initGpsMessages();
            showDeferredConfigurationMessage();
         }
        else {
            showToast(R.string.gps_configure_failed);
        }
     }

    @OnClick(R.id.btnFactoryReset)
    public void onResetGpsModelClicked() {
        // Needs a connected receiver before asking for confirmation; the reset itself starts from
        // onActivityResult.
        if (mBluetoothGpsViewModel.isSprayerGpsConnected()) {
            showResetConfirmationDialog();
        }
        else {
            showToast(R.string.gps_reset_failed);
        }
    }

    /**
     * Caches the hardware record and rebuilds the details panel, which is where the register,
     * upgrade or subscription state is chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GpsHardwareInfo gpsHardwareInfo) {
        mGpsHardwareInfo = gpsHardwareInfo;
        showNovatelVersion();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GpsAuthCodeEvent event) {
        // Stores the auth codes the receiver reports so later checks, such as whether an upgrade
        // code is already applied, can compare against them.
        mBluetoothGpsViewModel.setCurrentGpsAuthCodes(event.authCodes);
        showNovatelVersion();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TerraStarStatus terraStarStatus) {
        mHasTerraStarSubscription = terraStarStatus.enabled;
        showTerraStarSubscriptionInfo();
        // When no subscription is active the GPS messages are set up again, which appears intended
        // to have the receiver report its status again.
        if (!mHasTerraStarSubscription) {
            mBluetoothGpsViewModel.initGpsMessages();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LBandTrackingStatus lBandTrackingStatus) {
        // The status text is shown only while the L-band signal is locked; otherwise a fixed
        // not-tracking text replaces it.
        mTrackingTerraStar = lBandTrackingStatus.isLocked();
        mTerraStarStatus.setText(mTrackingTerraStar ? lBandTrackingStatus.getStatusText() : getString(R.string.not_tracking));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TerraStarConvergedEvent event) {
        TerraStarStatus terraStarStatus = new TerraStarStatus();
        terraStarStatus.enabled = true;
        onEvent(terraStarStatus);
    }

    private void showRegisterButton() {
        mBtnGpsAuth.setVisibility(View.VISIBLE);
        mBtnGpsAuth.setText(R.string.register);
        mBtnGpsAuth.setTag(BTN_ACTION_REGISTER);
        showGpsAuthMessage(true, R.string.register_smart_antenna_msg);
    }

    private void showUpgradeButton() {
        mBtnGpsAuth.setVisibility(View.VISIBLE);
        mBtnGpsAuth.setText(R.string.upgrade);
        mBtnGpsAuth.setTag(BTN_ACTION_UPGRADE);
        showGpsAuthMessage(true, R.string.please_upgrade_your_gps);
    }

    /**
     * Clearing the tag makes later clicks on the hidden button do nothing. The progress layout is
     * hidden too, so this also ends the upgrade countdown display.
     */
    private void hideGpsAuthButton()
    {
        mBtnGpsAuth.setEnabled(true);
        mBtnGpsAuth.setVisibility(View.GONE);
        mBtnGpsAuth.setTag(null);
        showGpsAuthMessage(false, 0);
        mLayoutProgress.setVisibility(View.GONE);
    }

    /**
     * Factory reset is shown only to supervisors; other users see only Configure.
     */
    private void showConfigureButton()
    {
        mBtnConfigure.setVisibility(View.VISIBLE);
        if (UserServiceFactory.getInstance().isSupervisor()) {
            mBtnFactoryResetGps.setVisibility(View.VISIBLE);
            mBtnFactoryResetGps.setEnabled(true);
        }
    }

    /**
     * The resource id is read only when visible, so callers hiding the message can pass 0.
     */
    private void showGpsAuthMessage(boolean visible, @StringRes int resId)
    {
        mTxtGpsAuthMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mTxtGpsAuthMessage.setText(resId);
        }
    }

    /**
     * The progress panel replaces the options row while shown. A null message keeps the previous
     * text, and the auth button stays disabled while work is in progress.
     */
    private void showProgressLayout(boolean show, String message) {
        mLayoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mBtnOptionsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        if (message != null) {
            mTxtProgressMessage.setText(message);
        }
        mBtnGpsAuth.setEnabled(!show);
    }

    private void hideViews(View[] views)
    {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnGpsAuth)
    public void onGpsAuthBtnClicked(View view) {
        Object tag = view.getTag();
        // A missing or non-integer tag is ignored, which covers the hidden state set by
        // hideGpsAuthButton.
        if (tag != null && tag instanceof Integer) {
            Integer btnTag = (Integer) tag;
            Log.e("auth btn click", btnTag + "");
            switch (btnTag) {
                case BTN_ACTION_REGISTER:
                    onRegisterClicked();
                    break;
                case BTN_ACTION_DEMO:
                    onDemoClicked();
                    break;
                case BTN_ACTION_UPGRADE:
                    onUpgradeClicked();
                    break;
                default:
                    break;
            }
        }
    }

    private void onRegisterClicked() {
        // The first lambda handles errors and the second handles completion. Both close the
        // progress panel, but only an error shows a toast; the refreshed hardware state is
        // expected to arrive later as a bus event.
        showProgressLayout(true, getString(R.string.registering_gps));
        mCompositeSubscription.add(
            mBluetoothGpsViewModel.registerGpsDevice(novatelVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((throwable) -> {
                        Log.e("BL-GPSFrag", throwable.getLocalizedMessage());
                        showProgressLayout(false, null);
                        showToast(R.string.gps_hardware_registration_failed);
                    }, () -> showProgressLayout(false, null)));
    }

    private void onDemoClicked() {
        // Builds an email to the support address with the receiver serial, software version, model
        // and requesting user, so the request can be matched to the hardware.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        User loggedInUser = UserServiceFactory.getInstance().getLoggedInUser();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sprayer Demo request from " + loggedInUser.getOrganization().getName() + " #" + novatelVersion.psn);
        StringBuilder sb = new StringBuilder("Demo request for gps hardware\n\n");
        sb.append("PSN: ").append(novatelVersion.psn).append("\n")
                .append("Software Version: ").append(novatelVersion.softwareVersion).append("\n")
                .append("Model: ").append(novatelVersion.model == null ? "N/A" : novatelVersion.model).append("\n")
                .append("Organization: ").append(loggedInUser.getOrganization().getName()).append("\n")
                .append("Requested By: ").append(loggedInUser.getFirstName()).append(" ").append(loggedInUser.getLastName());
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setData(Uri.parse("mailto:" + getString(R.string.support_email_address)));
        // Without an email app the request is only logged and the user gets no visible feedback.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(getClass().getSimpleName(), getString(R.string.no_application_to_send_email));
        }
    }

    private void onUpgradeClicked() {
        // Upgrade needs the cached hardware record, because it supplies the cloud id for the
        // server request and receives the new auth code.
        if (mGpsHardwareInfo != null) {
            processGpsUpgrade();
        }
        else {
            showToast(R.string.gps_upgrade_failed);
        }
    }

    private void showToast(@StringRes int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    private void showDeferredConfigurationMessage() {
        // Blocks repeat taps for one second; the isAdded check stops the delayed action from
        // touching views after the fragment is detached.
        mBtnConfigure.setEnabled(false);
        mTxtProgressMessage.setText(R.string.configuring);
        mLayoutProgress.setVisibility(View.VISIBLE);
        mBtnConfigure.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mBtnConfigure.setEnabled(true);
                    mLayoutProgress.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    private void processFactoryReset() {
        // The reset command is sent in doOnSubscribe, so it goes out immediately on the main
        // thread and the one-second ticks then count down. Tick 0 shows 39 seconds left and tick
        // 39 shows 0; tick 40 arrives after about 41 seconds and finishes with a GPS reset and a
        // nozzle status request.
        mCompositeSubscription.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mDeviceManager.mBluetoothSprayerConnection.sendBluetoothCommand(new GpsCommand("freset"));
                        showProgressLayout(true, String.format(getString(R.string.resetting_in_seconds), DEFER_TIMER_MAX));
                        mBtnFactoryResetGps.setEnabled(false);
                        hideViews(new View[] {mBtnConfigure, mBtnGpsAuth});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                               @Override
                               public void onCompleted() {
                                   mBluetoothGpsViewModel.resetGps();
                                   mBluetoothGpsViewModel.getNozzleStatus();
                               }

                               @Override
                               public void onError(Throwable throwable) {

                               }

                               @Override
                               public void onNext(Long aLong) {
                                    // The interval never completes on its own, so completion is
                                    // called by hand and the subscriber unsubscribes to stop
                                    // further ticks.
                                    if (aLong >= DEFER_TIMER_MAX) {
                                        onCompleted();
                                        unsubscribe();
                                    }
                                   else {
                                        mTxtProgressMessage.setText(String.format(getString(R.string.resetting_in_seconds), DEFER_TIMER_MAX - aLong - 1));
                                   }
                               }
                           }
                ));
    }

    /**
     * The progress views appear even when an upgrade is already running; in that case only the
     * message changes and no new request starts.
     */
    private void processGpsUpgrade() {
        showUpgradeProgressViews(getString(R.string.requesting_upgrade_antenna));
        if (mUpgradeModelSubscription == null || mUpgradeModelSubscription.isUnsubscribed()) {
            mUpgradeModelSubscription = mBluetoothGpsViewModel.upgradeGpsModel(mGpsHardwareInfo)
                    .flatMap((hardware) -> {
                                // An empty or missing auth code from the server, or a code the
                                // receiver already has, ends the chain with an error that carries
                                // a cause; onError then shows that error's own message.
                                if (hardware.getAuthCode() != null && !hardware.getAuthCode().isEmpty()) {
                                    boolean authCodeAlreadyApplied = mBluetoothGpsViewModel.isAuthCodeAlreadyApplied(hardware.getAuthCode());
                                    if (authCodeAlreadyApplied) {
                                        return Observable.error(AppUtils.createThrowableWithCause(getString(R.string.unable_to_upgrade_model_error_msg), "internal"));
                                    }
                                    else {
                                        // The new code is stored on the cached hardware before the
                                        // commands are sent, because sendUpgradeGpsCommands reads
                                        // it from there.
                                        mGpsHardwareInfo.setAuthCode(hardware.getAuthCode());
                                        sendUpgradeGpsCommands();
                                        // The server response becomes a 40-tick countdown, which
                                        // gives the receiver time to apply the code before it is
                                        // reconfigured.
                                        return Observable.interval(1, TimeUnit.SECONDS)
                                                .doOnSubscribe(() -> showUpgradeProgressViews(String.format(getString(R.string.upgrade_completes_in), DEFER_TIMER_MAX)))
                                                .subscribeOn(AndroidSchedulers.mainThread());
                                    }
                                } else {
                                    return Observable.error(AppUtils.createThrowableWithCause(getString(R.string.error_upgrading_gps_model), "internal"));
                                }
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            // After the countdown the auth button and progress are cleared, the
                            // receiver is configured again and its version is queried.
                            hideGpsAuthButton();
                            onConfigureGps();
                            mBluetoothGpsViewModel.getVersion();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showProgressLayout(false, null);
                            // Errors without a cause get a generic upgrade error text; errors
                            // built with a cause, as in the flatMap above, show their own message.
                            String errorMessage = throwable.getCause() == null ? getString(R.string.error_upgrading_gps_model) :
                                                    throwable.getMessage();
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (aLong >= DEFER_TIMER_MAX) {
                                onCompleted();
                                unsubscribe();
                            } else {
                                // Extra version request at tick 35, so updated details may arrive
                                // before the countdown reaches zero.
                                if (aLong == DEFER_TIME_SAFE) {
                                    mBluetoothGpsViewModel.getVersion();
                                }
                                // Remaining seconds are DEFER_TIMER_MAX minus tick minus one, so
                                // tick 10 shows 29.
                                mTxtProgressMessage.setText(String.format(getString(R.string.upgrade_completes_in), DEFER_TIMER_MAX - aLong - 1));
                            }
                        }
                    });
            mCompositeSubscription.add(mUpgradeModelSubscription);
        }
    }

    private void showUpgradeProgressViews(String message) {
        showProgressLayout(true, message);
        mBtnGpsAuth.setEnabled(false);
    }

    private void sendUpgradeGpsCommands() {
        // Sends the new auth code, then sets the receiver interface mode; these two commands apply
        // the upgrade on the receiver.
        mDeviceManager.mBluetoothSprayerConnection.sendBluetoothCommand(new GpsCommand("auth add " + mGpsHardwareInfo.authCode));
        mDeviceManager.mBluetoothSprayerConnection.sendBluetoothCommand(new GpsCommand("interfacemode novatel novatel off"));
    }

    private void showResetConfirmationDialog() {
        // The dialog reports back through onActivityResult because this fragment is set as its
        // target with the reset request code.
        ConfirmationDialogFragment dialogFragment = ConfirmationDialogFragment.newInstance(
                R.string.gps
                , R.string.factory_reset_gps_message
                , R.string.reset);
        dialogFragment.setTargetFragment(this, BLUETOOTH_GPS_RESET);
        dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result starts the reset; a cancelled dialog does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BLUETOOTH_GPS_RESET:
                    processFactoryReset();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent intent) {
        // A successful sprayer config sync may change the receiver, so the version is reloaded;
        // other actions or failed syncs are ignored.
        if (intent.getAction().equalsIgnoreCase("com.pelvirel.services.action.syncsprayerconfig") && intent.getBooleanExtra("SUCCESS", false)) {
            loadNovatelVersion();
        }
    }

    @OnClick(R.id.btnStartSubscription)
    public void onStartSubscriptionClicked(View view) {
        // Without an L-band lock the receiver cannot get the activation signal, so the user is
        // warned and no request is sent.
        if (!mTrackingTerraStar) {
            showNotTrackingTerraStarDialog(R.string.terraStar, R.string.terraStar_not_tracking);
        }
        else {
            mBtnStartSubscription.setEnabled(false);
            // The tag set by showSubscriptionButton decides the flow: null starts or renews a
            // subscription, and non-null resends the activation.
            if (view.getTag() == null) {
                processStartSubscription();
            } else {
                processResendGpsActivation();
            }
        }
    }

    private void processStartSubscription()
    {
        // The server request needs the current position; without one the button is re-enabled so
        // the user can try again once a fix arrives.
        if (mLastKnownLocation == null) {
            showNotTrackingTerraStarDialog(R.string.terraStar, R.string.gps_not_tracking);
            mBtnStartSubscription.setEnabled(true);
            return;
        }
        mBtnStartSubscription.setEnabled(false);
        showProgressLayout(true, getString(R.string.requesting_subscription));
        mCompositeSubscription.add(
            mBluetoothGpsViewModel.startSubscription(mGpsHardwareInfo.cloudId, mLastKnownLocation.lat, mLastKnownLocation.lon, mGpsHardwareInfo.getTerraStarSubscriptionPartNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hardware -> {
                    // The returned renewal date is saved into the cached hardware so the following
                    // refresh shows the new expiry line and button.
                    boolean hasSubscription = mBluetoothGpsViewModel.hasSubscription(hardware);
                    String message = hasSubscription ? getString(R.string.subscription_signal_sent) : getString(R.string.error_sending_subscription);
                    mGpsHardwareInfo.subscriptionRenewalDate = hardware.getRenewalDate();
                    onSubscriptionCompleted(message);
                }, throwable -> {
                    Log.e("BluetoothGpsSettings", "Error sending subscription -" + throwable.getLocalizedMessage());
                    // Errors without a cause show the raw error text after a fixed prefix; errors
                    // with a cause show only the resource message.
                    String message = throwable.getCause() == null ?
                            "Error sending subscription.\n" + throwable.getMessage() : getString(R.string.error_sending_subscription);
                    onSubscriptionCompleted(message);
                }));
    }

    /**
     * Every subscription and resend result ends here: a long toast, the button enabled again, the
     * progress panel closed, and the button state re-evaluated from current data.
     */
    private void onSubscriptionCompleted(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        mBtnStartSubscription.setEnabled(true);
        showProgressLayout(false, null);
        showStartResendSubscriptionInfo();
    }

    private void processResendGpsActivation()
    {
        showProgressLayout(true, getString(R.string.requesting_resend_subscription));
        // The first lambda handles errors and the second handles completion, so a successful
        // resend reports that the signal was sent.
        mCompositeSubscription.add(
                mBluetoothGpsViewModel.resendGpsActivation(mGpsHardwareInfo.cloudId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(throwable -> {
                        Log.e("BluetoothGpsSettings", "Error resending activation -" + throwable.getLocalizedMessage());
                        String message = throwable.getCause() == null ?
                                getString(R.string.error_resending_subscription) + "\n" + throwable.getLocalizedMessage() : getString(R.string.error_resending_activation);
                        onSubscriptionCompleted(message);
                    }, () -> onSubscriptionCompleted(getString(R.string.subscription_signal_sent))));
    }

    private void showNotTrackingTerraStarDialog(@StringRes int titleResId, @StringRes int messageResId)
    {
        // Uses the child fragment manager, so the warning belongs to this fragment rather than to
        // the activity.
        WarningDialogFragment.newInstance(getString(titleResId), getString(messageResId)).show(getChildFragmentManager(), "");
    }
}
