/*
 * Keeps an NTRIP correction link in line with a kit's saved settings by posting requests on an
 * EventBus and reacting to the events that come back. tryConnect stores the kit, notifies the
 * listener, registers this object and asks the device for its configuration. When that
 * configuration arrives it is compared with the kit field by field: a match posts a connect
 * message, and a mismatch posts the kit's settings and then a disconnect message, which this
 * object also receives and answers with a connect. Status events update mIsConnected, and on
 * disconnect codes or code 1 they schedule a single retry on the main looper that reruns
 * tryConnect. The latest status and configuration are kept in static fields shared by every
 * instance, and dispose unregisters and cancels any pending retry.
 */
package com.pelvirel.autosteer.ti7.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.NtripConnectResponseEvent;
import com.pelvirel.autosteer.eventbus.NtripGetConfigurationEvent;
import com.pelvirel.autosteer.eventbus.NtripStatusEvent;
import com.pelvirel.autosteer.eventbus.NtripVersionEvent;
import com.pelvirel.autosteer.eventbus.models.NtripVersion;
import com.pelvirel.autosteer.ti7.messages.NtripConnectMessage;
import com.pelvirel.autosteer.ti7.messages.NtripDisconnectMessage;
import com.pelvirel.autosteer.ti7.messages.NtripGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.NtripSetConfigurationMessage;
import com.pelvirel.greendao.Kit;
import com.pelvirel.services.KitService;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service used to connect and maintain the Ntrip connection.
 */
public class NtripConnectionService {

    private static final String TAG = "NtripConnection";
    /**
     * Set from the sticky NtripVersionEvent on the main thread; null until one has been received.
     */
    private NtripVersion version;

    /**
     * tryConnect calls this on every attempt, before registering on the bus, so a listener must be
     * set before connecting.
     */
    public interface NtripListener {
        void connectionRegisterStatusSubscription();
    }


    /**
     * Delay before a retry: 60000 ms, one minute.
     */
    protected static final int RETRY_CONNECT_DELAY_MS = 60000;

    /**
     * Codes read from NtripStatusEvent.statusInformation.status; codes 3 and 4 have no constant
     * here and only appear in connectionStatusCodeMessage.
     */
    public static final int CONNECTED_STATUS_CODE = 0;
    public static final int CONNECTED_NOT_RECEIVING_UPDATES_STATUS_CODE = 1;
    public static final int DISCONNECTED_STATUS_CODE = 2;
    public static final int CONNECTED_MISSING_GGA_STATUS_CODE = 5;
    public static final int DISCONNECTED_NOT_CONFIGUREDS_STATUS_CODE = 6;
    public static final int DISCONNECTED_INTERNAL_ERROR_STATUS_CODE = 7;

    /**
     * Static, so every instance sees the last status posted to any of them; null before the first
     * status event.
     */
    public static NtripStatusEvent sLatestNtripStatus;
    /**
     * Static and overwritten by each configuration event, whichever instance receives it.
     */
    protected static NtripGetConfigurationEvent sNtripConfiguration;

    /**
     * Bound to the main looper, so the retry runnable runs on the main thread although the status
     * subscribers run on background threads.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());;

    /**
     * Written by background-thread subscribers and read by the retry runnable on the main thread.
     */
    protected boolean mIsConnected = false;

    protected Runnable mRetryRunnable;
    /**
     * Guard so that at most one retry is pending; cleared by the runnable after it runs, or by
     * dispose.
     */
    protected boolean mRetryRequested;

    protected NtripListener mListener;
    protected EventBus mEventBus;
    /**
     * Kit from the latest tryConnect; null until then, in which case the configuration check fails
     * and setNtripConfiguration returns false.
     */
    protected Kit mExpectedKit;

    public KitService mKitService;

    /**
     * Only builds the retry runnable and stores collaborators; bus registration waits until
     * tryConnect.
     */
    public NtripConnectionService(EventBus eventBus, KitService kitService, NtripListener listener) {
        mRetryRunnable = new Runnable() {
            @Override
            public void run() {
                // Retry if not already connected. May have connected since the retry was requested.
                if (!mIsConnected) {
                    // A retry reuses the kit from the last tryConnect call.
                    tryConnect(mExpectedKit);
                }

                // Cleared after the attempt so that a later failure status can schedule the next
                // retry.
                mRetryRequested = false;
            }
        };

        mKitService = kitService;
        mListener = listener;
        mEventBus = eventBus;
    }

    public void setCallbackListener(NtripListener listener) {
        mListener = listener;
    }
    /**
     * Try to set up a connection with the expected kit's correction settings.
     */
    public boolean tryConnect(Kit expectedKit) {
        // Stored before the request is posted because the configuration subscriber compares the
        // device's reply with this kit. Always returns true, whatever the posts below do.
        mExpectedKit = expectedKit;
        mListener.connectionRegisterStatusSubscription();

        // Listen to connection progress
        if (!mEventBus.isRegistered(this)) {
            // Guarded because EventBus throws when an already registered subscriber is registered
            // again, and tryConnect runs again on every retry.
            mEventBus.register(this);
        }

        // Starts the chain; the reply comes back as NtripGetConfigurationEvent.
        sendGetNtripConfigurationMessage();

        return true;
    }

    /**
     * Returns false only when posting throws, and logs the exception.
     */
    public boolean sendConnectNtripMessage() {

        try {
            NtripConnectMessage message = new NtripConnectMessage();
            mEventBus.post(message);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error trying to connect Ntrip service: " + e);
            return false;
        }
    }

    /**
     * While this object is registered, its own NtripDisconnectMessage subscriber answers this post
     * with a connect message.
     */
    public boolean disconnectNtrip() {
        try {
            NtripDisconnectMessage message = new NtripDisconnectMessage();
            mEventBus.post(message);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to disconnect Ntrip: " + e);
            return false;
        }
    }

    public boolean sendGetNtripConfigurationMessage() {
        try {
            NtripGetConfigurationMessage message = new NtripGetConfigurationMessage();
            mEventBus.post(message);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to get Ntrip configuration: " + e);
            return false;
        }
    }

    /**
     * Sends the kit's five correction values as they are, nulls included; returns false when there
     * is no kit or the post throws.
     */
    public boolean setNtripConfiguration() {
        try {
            if(mExpectedKit == null) {
                Log.e(TAG, "Ntrip Kit information not found");
                return false;
            }

            final String hostAddressStr = mExpectedKit.getCorrectionHost();
            final String portNumberStr = mExpectedKit.getCorrectionPort();
            final String usernameStr = mExpectedKit.getCorrectionUserName();
            final String passwordStr = mExpectedKit.getCorrectionPassword();
            final String mountPoint = mExpectedKit.getCorrectionMountPoint();
            NtripSetConfigurationMessage message = new NtripSetConfigurationMessage(hostAddressStr, portNumberStr, usernameStr, passwordStr, mountPoint);
            mEventBus.post(message);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to get Ntrip connection status: " + e);
            return false;
        }
    }

    /**
     * Get the latest Ntrip status received, or null if none was received yet.
     */
    public NtripStatusEvent getLatestNtripStatus() {
        return sLatestNtripStatus;
    }

    /**
     * Sticky, so registering delivers the last response at once. Connected only if the flag is set
     * and the error is null or empty: isConnected true with error "timeout" counts as
     * disconnected. No retry is scheduled here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripConnectResponseEvent ntripConnect) {
        if (ntripConnect.isConnected && StringUtilities.isNullOrEmpty(ntripConnect.errorMessage)) {
            Log.i(TAG, "Ntrip CONNECTED");
            mIsConnected = true;
        } else {
            Log.w(TAG, "Ntrip DISCONNECTED. Error: " + ntripConnect.errorMessage);
            mIsConnected = false;
        }
    }

    /**
     * Works with EventBus to set the latest Ntrip status received
     * and cache it in sLatestNtripStatus.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripStatusEvent ntripStatus) {
        // Cached before the switch so getLatestNtripStatus returns it whatever the code is.
        sLatestNtripStatus = ntripStatus;

        switch(sLatestNtripStatus.statusInformation.status) {
            // Connected but not receiving updates is treated like a disconnect and triggers a
            // retry.
            case CONNECTED_NOT_RECEIVING_UPDATES_STATUS_CODE:
                Log.e(TAG, "Ntrip Error: " + sLatestNtripStatus.statusInformation.status);
                mIsConnected = false;
                retryNtripConnection();
                break;

            case DISCONNECTED_STATUS_CODE:
            case DISCONNECTED_NOT_CONFIGUREDS_STATUS_CODE:
            case DISCONNECTED_INTERNAL_ERROR_STATUS_CODE:
                Log.e(TAG, "Ntrip Error: " + sLatestNtripStatus.statusInformation.status);
                mIsConnected = false;
                retryNtripConnection();
                break;

            // Missing GGA still counts as connected, and no retry is scheduled.
            case CONNECTED_STATUS_CODE:
            case CONNECTED_MISSING_GGA_STATUS_CODE:
                mIsConnected = true;
                break;

            // Codes not listed, such as 3 and 4, mark the link down but schedule no retry.
            default:
                Log.e(TAG, "Ntrip Error: " + sLatestNtripStatus.statusInformation.status);
                mIsConnected = false;
        }
    }

    /**
     * Works with EventBus to set the Ntrip configuration received
     * from the device and cache it in sNtripConfiguration.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripGetConfigurationEvent ntripConfiguration) {
        Log.i(TAG, "Ntrip configuration received from device");
        sNtripConfiguration = ntripConfiguration;

        // On a mismatch the new settings are posted before the disconnect, so the connect that
        // follows the disconnect is posted after the new settings.
        if(isNtripConfigurationCorrect(ntripConfiguration)) {
            sendConnectNtripMessage();
        } else {
            setNtripConfiguration();
            disconnectNtrip();
        }
    }

    /**
     * Send a connect Ntrip request when disconnected
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripDisconnectMessage ntripDisconnect) {
        // This class posts NtripDisconnectMessage itself, so each disconnect it sends while
        // registered is followed by a connect request.
        sendConnectNtripMessage();
    }

    /**
     * Checks if Ntrip configuration is correct
     */
    protected boolean isNtripConfigurationCorrect(NtripGetConfigurationEvent ntripConfig) {
        // Starts true and is cleared at the first differing field. Kit values are compared with
        // equals, so a null field in the device configuration counts as a mismatch. Example: same
        // host, user and password but kit port "2101" against device "2102" gives false.
        boolean ntripSettingsCorrect = true;

        // A null configuration, no kit, or any null kit field gives false, which leads the caller
        // to push the kit's settings again.
        if(ntripConfig != null && mExpectedKit != null && mExpectedKit.getCorrectionHost() != null  && mExpectedKit.getCorrectionPassword() != null &&
                mExpectedKit.getCorrectionUserName() != null && mExpectedKit.getCorrectionPort() != null && mExpectedKit.getCorrectionMountPoint() != null) {

            if(!mExpectedKit.getCorrectionHost().equals(ntripConfig.hostAddress)) {
                ntripSettingsCorrect = false;
            } else if(!mExpectedKit.getCorrectionUserName().equals(ntripConfig.username)) {
                ntripSettingsCorrect = false;
            } else if(!mExpectedKit.getCorrectionPassword().equals(ntripConfig.password)) {
                ntripSettingsCorrect = false;
            } else if(!mExpectedKit.getCorrectionPort().equals(ntripConfig.portNumber)) {
                ntripSettingsCorrect = false;
            } else if(!mExpectedKit.getCorrectionMountPoint().equals(ntripConfig.mountPointName)) {
                ntripSettingsCorrect = false;
            }
        } else {
            return false;
        }

        return ntripSettingsCorrect;
    }

    /**
     * Sticky and delivered on the main thread, so the last version posted is stored as soon as
     * this object registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NtripVersionEvent event)
    {
        version = event.ntripVersion;
    }

    public NtripVersion getNtripVersion()
    {
        return version;
    }

    /**
     * Retry Ntrip connection
     */
    public void retryNtripConnection() {
        // Retry connect after a delay.
        if (!mRetryRequested) {
            // Example: two failure statuses arriving within a minute schedule only one retry,
            // since the second finds the flag set.
            mRetryRequested = true;
            mHandler.postDelayed(mRetryRunnable, RETRY_CONNECT_DELAY_MS);
        }
    }

    /**
     * Checks if kit has not empty/null values for Ntrip corrections
     */
    public boolean isValidNtripParameters(Kit kit) {
        // Stricter than isNtripConfigurationCorrect: empty strings fail here as well as nulls.
        if(kit == null) {
            return false;
        }

        if(StringUtilities.isNullOrEmpty(kit.getCorrectionHost())) {
            return false;
        }

        if(StringUtilities.isNullOrEmpty(kit.getCorrectionPort())) {
            return false;
        }

        if(StringUtilities.isNullOrEmpty(kit.getCorrectionUserName())) {
            return false;
        }

        if(StringUtilities.isNullOrEmpty(kit.getCorrectionPassword())) {
            return false;
        }

        if(StringUtilities.isNullOrEmpty(kit.getCorrectionMountPoint())) {
            return false;
        }

        return true;
    }

    /**
     * Unregisters this service from the event bus.
     */
    public void dispose() {
        // Checks registration first because EventBus unregister of a subscriber that is not
        // registered only logs a warning, and dispose may run before tryConnect.
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        // Cancels a pending retry so that tryConnect does not re-register this object after
        // disposal, and resets the guard so a later retry can be scheduled.
        mHandler.removeCallbacks(mRetryRunnable);
        mRetryRequested = false;
    }

    /**
     * Maps a status code to a string resource id; any code not listed gives unknown_error.
     */
    public static int connectionStatusCodeMessage(int statusCode) {
        switch(statusCode) {
            case NtripConnectionService.CONNECTED_STATUS_CODE:
                return R.string.connected;

            case NtripConnectionService.CONNECTED_NOT_RECEIVING_UPDATES_STATUS_CODE:
                return R.string.connected_not_receiving_position_updates_constantly;

            // Codes 3 and 4 have no named constants; the status subscriber handles them in its
            // default branch.
            case 3:
                return R.string.invalid_username_or_password;

            case 4:
                return R.string.incorrect_mount_point;

            case NtripConnectionService.CONNECTED_MISSING_GGA_STATUS_CODE:
                return R.string.missing_gga_messages;

            case NtripConnectionService.DISCONNECTED_INTERNAL_ERROR_STATUS_CODE:
                return R.string.internal_error;

            case NtripConnectionService.DISCONNECTED_NOT_CONFIGUREDS_STATUS_CODE:
                return R.string.not_configured;

            case NtripConnectionService.DISCONNECTED_STATUS_CODE:
                return R.string.disconnected;

            default:
                return R.string.unknown_error;
        }
    }
}
