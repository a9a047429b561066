/*
 * Shows the state of the vehicle's GNSS correction source, either NTRIP or TerraStar, and drives
 * it through EventBus messages. loadCorrectionInfo registers the card and reads the configuration
 * from the vehicle controller. If no configuration is available, it posts a request and waits for
 * GNSSConfigurationEvent. Once a configuration is known, getCorrectionInfo chooses NTRIP or
 * TerraStar from the board value and posts the matching request. The isTerrStarConnection flag
 * then decides whether sticky NTRIP events may write the value rows. TimerEvent starts a progress
 * dialog whose countdown a Handler runnable advances once a second, and dispose unregisters the
 * card from the bus.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GNSSConfigurationEvent;
import com.pelvirel.autosteer.eventbus.GNSSSetConfigurationEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.NtripStatusEvent;
import com.pelvirel.autosteer.eventbus.NtripVersionEvent;
import com.pelvirel.autosteer.eventbus.models.GNSSConfiguration;
import com.pelvirel.autosteer.eventbus.models.GnssStatusEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.helpers.GnssBoard;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.autosteer.ti7.messages.GNSSGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.TerraStarStatusMessage;
import com.pelvirel.autosteer.ti7.models.GNSSStatus;
import com.pelvirel.autosteer.ti7.models.GNSSTerraStarInfo;
import com.pelvirel.autosteer.ti7.services.NtripConnectionService;
import com.pelvirel.eventbus.TimerEvent;
import com.pelvirel.gps.services.GpsHardwareService;
import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.utilities.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorrectionStatusCard extends StatusCard {

    private static final String TAG = "NtripStatusCard";
    GpsHardwareService mGpsHardwareService = GpsHardwareServiceFactory.getInstance();
    KitService mKitService = KitServiceFactory.getInstance();
    /**
     * Cached configuration. Null means it is not yet known, and a successful configuration change
     * sets it back to null so that the next GNSSConfigurationEvent is accepted.
     */
    GNSSConfiguration mGnssConfiguration;
    /**
     * Latest status from the sticky GnssStatusEvent; the click handler and showTerraStarError read
     * its PSN and Model.
     */
    GNSSStatus mGnssStatus;
    /**
     * True when the board is TerraStar, so the NTRIP version and status handlers leave the rows
     * alone.
     */
    private boolean isTerrStarConnection;
    private ProgressDialog mProgressDialog;
    /**
     * Seconds left in the countdown. TimerEvent sets it and the runnable decrements it after each
     * tick.
     */
    private int mProgress;

    /**
     * Most recent position from GpsEvent, null until the first event arrives; starting a
     * subscription needs it.
     */
    Gps mGps;

    /**
     * Each run shows the message for mProgress, decrements it and reschedules itself one second
     * later, and it dismisses once mProgress is below zero. For example, with mProgress 3 it shows
     * 3, 2 and 1 seconds, then "completed", and dismisses on the fifth run, about four seconds
     * after the first.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProgressDialog != null) {
                if (mProgress >= 0) {
                    mProgressDialog.setMessage(mProgress == 0 ? "Configuration change completed" : "Configuration change completes in " + mProgress + " seconds");
                    mProgress--;
                    mProgressHandler.postDelayed(this, 1000);
                } else {
                    mProgressDialog.dismiss();
                }
            }
        }
    };
    private Handler mProgressHandler;

    public CorrectionStatusCard(Context context, AttributeSet attrs) {

        super(context, attrs);
        // A Handler built with no Looper uses the constructing thread's looper, so the countdown
        // runs on the view's thread.
        mProgressHandler = new Handler();
        title.setText(R.string.ntrip_status_card_connection_status);
        value2.setText(context.getString(R.string.status) + " : ");
    }

    /**
     * EventBus throws on a second register, so the check makes repeated calls harmless. When
     * sVehicleController is null, nothing is requested.
     */
    public void loadCorrectionInfo() {
        if (!mEventBus.isRegistered(this))
            mEventBus.register(this);
        if (VehicleCommunicationService.sVehicleController != null) {
            mGnssConfiguration = VehicleCommunicationService.sVehicleController.getGnssConfiguration();
            if (mGnssConfiguration != null)
                getCorrectionInfo();
            else
                getGnssConfiguration();
        }
    }

    /**
     * The button tag selects the action: a null tag means start and any non-null tag means resend;
     * the show methods below set it. The button is disabled first and re-enabled here only when
     * there is no GPS fix.
     */
    @OnClick(R.id.btnActivateCorrection)
    public void onTerraStartSubscriptionClick(View clickedButton) {
        GpsHardware gpsHardware = mGpsHardwareService.getGpsHardwareByPSN(mGnssStatus.PSN);
        enableSubscriptionButton(false);
        if (clickedButton.getTag() == null) {
            // Start Subscription
            if (mGps != null) {
                // Sends the hardware's cloud id, a fixed product code and the current vehicle
                // position.
                processStartSubscription(gpsHardware.getCloudId(), "TSCP-RG-AG-1YR", mGps.vehicleLatitiudeDegrees, mGps.vehicleLongitudeDegrees);
            } else {
                AppUtils.makeToast(getContext(), getContext().getString(R.string.gps_not_tracking));
                enableSubscriptionButton(true);
            }
        } else {
            //Resend Subscription
            processResendGpsActivation(gpsHardware.getCloudId());
        }
    }

    private void processResendGpsActivation(long cloudId) {
    }

    private void processStartSubscription(final long cloudId, final String productCode, final double lat, final double lon) {
    }

    private void enableSubscriptionButton(boolean status) {
        mBtnActivateCorrection.setEnabled(status);
    }

    /**
     * Runs on a background thread; the click handler later reads the position it stores.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GpsEvent theEvent) {
        mGps = theEvent.gpsUpdate;
    }

    /**
     * A board that is neither NTRIP nor TerraStar requests nothing and leaves the flag unchanged.
     */
    void getCorrectionInfo() {
        if (mGnssConfiguration != null) {
            if (GnssBoard.isGnssConfigNtrip(mGnssConfiguration.gnssBoard)) {
                isTerrStarConnection = false;
                getNtripVersion();
            } else if (GnssBoard.isGnssConfigTerraStar(mGnssConfiguration.gnssBoard)) {
                isTerrStarConnection = true;
                getTerraStarInfo();
            }
        }
    }

    void getNtripVersion() {
        // Posts the same request message as getGnssConfiguration.
        GNSSGetConfigurationMessage msg = new GNSSGetConfigurationMessage();
        mEventBus.post(msg);
    }

    void getGnssConfiguration() {
        GNSSGetConfigurationMessage msg = new GNSSGetConfigurationMessage();
        mEventBus.post(msg);
    }

    /**
     * Sticky, so the last posted version is delivered as soon as the card registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NtripVersionEvent versionEvent) {

        if (!isTerrStarConnection) {
            value1.setText(String.format(getContext().getString(R.string.ntrip_status_card_version), versionEvent.ntripVersion.p1));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NtripStatusEvent statusEvent) {
        if (!isTerrStarConnection) {
            // The status code is mapped to a string resource; when that text is empty the row
            // shows "unknown" followed by the resource id.
            int rcppId = NtripConnectionService.connectionStatusCodeMessage(statusEvent.statusInformation.status);
            String statusDescription = AppUtils.getStringFromResId(getContext(), rcppId);
            if (statusDescription.isEmpty()) {
                statusDescription = getContext().getString(R.string.unknown) + " " + rcppId;
            }

            // Only CONNECTED_STATUS_CODE gives the OK style; every other code shows an error.
            if (statusEvent.statusInformation.status != NtripConnectionService.CONNECTED_STATUS_CODE) {
                setErrorStatus();
            } else {
                setOkStatus();
            }

            value2.setText(getContext().getString(R.string.status) + " : " + statusDescription);
            value3.setText(String.format(getContext().getString(R.string.ntrip_status_card_base_station), statusEvent.statusInformation.baseStationLatitude, statusEvent.statusInformation.baseStationLongitude));
            value4.setText(String.format(getContext().getString(R.string.ntrip_status_card_gga_correction), statusEvent.statusInformation.lastGGAFrameTimestamp, statusEvent.statusInformation.lastCorrectionTimestamp));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GnssStatusEvent stickyEvent) {
        // Hardware registration uses the incoming status before it replaces the stored one.
        updateGpsHardwareToServerIfNeeded(stickyEvent.status);
        mGnssStatus = stickyEvent.status;
    }

    /**
     * Not gated by isTerrStarConnection. OK requires a non-empty signal other than "Disabled".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGNSSTerraStarEvent(GNSSTerraStarInfo terraStarInfo) {
        value2.setText(getContext().getString(R.string.status) + " : " + terraStarInfo.signal);
        value3.setText(getContext().getString(R.string.correction) + " : " + terraStarInfo.sync);
        value4.setText("");
        if (isTerraStarCapable(terraStarInfo))
            setOkStatus();
        else
            setErrorStatus();
    }

    /**
     * The button is hidden unless a status is known, the model is TerraStar-ready, the
     * subscription is not enabled and a hardware record exists for the PSN. In that case it offers
     * start when the record has no subscription id and resend otherwise.
     */
    void showTerraStarError(GNSSTerraStarInfo terraStarInfo) {
        boolean showSubscription = false;
        boolean isSubscribed = false;

        if ((mGnssStatus != null) && mGpsHardwareService.isTerraStarReady(mGnssStatus.Model)) {
            isSubscribed = isTerrStarSubscriptionEnabled(terraStarInfo.subscription);
            showSubscription = !isSubscribed;

            if (showSubscription) {
                GpsHardware gpsHardware = mGpsHardwareService.getGpsHardwareByPSN(mGnssStatus.PSN);
                if (gpsHardware != null) {
                    if (gpsHardware.getSubscriptionId() == null) {//No subscription yet
                        showStartSubscriptionButton();
                    } else {//Subscription exists
                        showResendSubscriptionButton();
                    }
                } else {
                    hideSubscriptionButton();
                }
            } else {//Subscribed
                hideSubscriptionButton();
            }
        } else {//Model not Ready
            hideSubscriptionButton();
        }
    }

    private void showStartSubscriptionButton() {
        mBtnActivateCorrection.setText(getContext().getText(R.string.start_subscription));
        mBtnActivateCorrection.setVisibility(VISIBLE);
        // A null tag makes the click handler start a new subscription.
        mBtnActivateCorrection.setTag(null);
    }

    private void showResendSubscriptionButton() {
        mBtnActivateCorrection.setText(getContext().getText(R.string.resend));
        mBtnActivateCorrection.setVisibility(VISIBLE);
        // An empty but non-null tag makes the click handler resend.
        mBtnActivateCorrection.setTag("");
    }

    private void hideSubscriptionButton() {
        mBtnActivateCorrection.setVisibility(GONE);
        mBtnActivateCorrection.setTag(null);
    }

    private void onSubscriptionEventCompleted(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
        enableSubscriptionButton(true);
    }

    boolean isTerraStarCapable(GNSSTerraStarInfo terraStarInfo) {
        // The comparison ignores case, so "DISABLED" also gives false; a null or empty signal
        // counts as not capable.
        return ((terraStarInfo.signal != null) && (terraStarInfo.signal.length() > 0)) && !terraStarInfo.signal.equalsIgnoreCase("Disabled");
    }

    boolean isTerrStarSubscriptionEnabled(String status) {
        // A null, empty or "Not Enabled" status (in any case) counts as not subscribed.
        return ((status != null) && (status.length() > 0)) && !status.equalsIgnoreCase("Not Enabled");
    }

    void updateGpsHardwareToServerIfNeeded(GNSSStatus status) {
        if (status != null) {
            // Registers only with a non-empty PSN, linking the device to the currently connected
            // kit's cloud id.
            if ((status.PSN != null) && (!status.PSN.isEmpty())) {
                mGpsHardwareService.registerGpsDeviceWithKit(status, mKitService.getCurrentlyConnectedKit().getCloudId());
            }
        }
    }

    private void getTerraStarInfo() {
        TerraStarStatusMessage msg = new TerraStarStatusMessage();
        mEventBus.post(msg);
    }

    public void dispose() {
        mEventBus.unregister(this);
    }

    /*
     * NTRIP CONFIGURATION
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGnssConfigurationEvent(final GNSSConfigurationEvent evt) {
        // Only the first configuration is taken while the cache is null; later events are ignored
        // until a successful set resets it.
        if (mGnssConfiguration == null) {
            mGnssConfiguration = evt.getGnssConfiguration();
            getCorrectionInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GNSSSetConfigurationEvent message) {
        // On 0 the cache and flag are reset, so the next configuration event chooses the source
        // again. Codes 1 and 2 show specific toasts and any other code shows a generic one.
        switch (message.status) {
            case 0: {//success
                mGnssConfiguration = null; //reset GnssConfiguration
                isTerrStarConnection = false;
            }
            break;
            case 1: //port error
                makeToast(R.string.error_changing_gnss_configuration_invalid_port);
                break;
            case 2: //gnss board error
                makeToast(R.string.error_changing_gnss_configuration_invalid_gnss_board);
                break;
            default:
                makeToast(R.string.error_changing_gnss_configuration_unknown);
        }
    }

    private void makeToast(@StringRes int messageRes) {
        Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showConfigChangeProgressDialog(TimerEvent mTimerEvent) {
        // The dialog is created once and reused. A positive time shows the countdown, zero shows
        // "completed" and a negative time dismisses it.
        mProgress = mTimerEvent.time;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mTimerEvent.time > 0) {
            mProgressDialog.setMessage("Configuration change completes in " + mProgress + " seconds");
            showProgressDialog();
        } else {
            if (mTimerEvent.time == 0) {
                mProgressDialog.setMessage("Configuration change completed");
                showProgressDialog();
            } else {
                mProgressDialog.dismiss();
            }
        }
        // Removing first keeps a single tick chain; otherwise each TimerEvent would add another
        // chain that also decrements mProgress.
        mProgressHandler.removeCallbacks(mProgressRunnable);
        mProgressHandler.post(mProgressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks and closes the dialog when the card leaves its window.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        mProgressHandler.removeCallbacks(mProgressRunnable);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            // Casts the context to Activity and does not show the dialog while that activity is
            // finishing.
            if (!mProgressDialog.isShowing() && !((Activity) getContext()).isFinishing())
                mProgressDialog.show();
        }
    }

}
