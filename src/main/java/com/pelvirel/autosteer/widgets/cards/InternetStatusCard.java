/*
 * Shows internet connection state, access technology and signal strength on a status card,
 * coloured from both the connection code and the signal quality. Nothing arrives until
 * startTrackingSimCardInfo creates the Handler, registers on the bus and posts a first
 * InternetSignalInfoMessage. Each InternetSignalInfoEvent then schedules the next request 20
 * seconds later, so polling continues only while replies keep arriving. Connection state comes
 * from a sticky InternetStatusEvent, and dispose unregisters and cancels the pending request.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.InternetSignalInfoEvent;
import com.pelvirel.autosteer.eventbus.InternetStatusEvent;
import com.pelvirel.autosteer.ti7.messages.InternetSignalInfoMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InternetStatusCard extends StatusCard
{
    private static final String TAG = InternetStatusCard.class.getSimpleName();
    /**
     * -1 until the first status event; it matches no case in connectionStatusMessage.
     */
    private int                 mConnectionStatus = -1;
    private Handler             mNetworkInfoHandler;
    /**
     * -1 until signal info arrives, which setCardBackground treats as below 40.
     */
    private int                 mSignalQuality    = -1;
    /**
     * A single reused instance, so removeCallbacks can find and cancel the pending post.
     */
    private Runnable            mNetworkInfoRunnable = new Runnable() {
        @Override
        public void run() {
            fetchNetworkInformation();
        }
    };

    public InternetStatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        title.setText(R.string.internet_status);

    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InternetStatusEvent update) {

        mConnectionStatus = update.status.p1;
        // connectionStatusMessage also sets the status text and colour; setCardBackground runs
        // after it, so its colour rule decides the final background.
        value1.setText(String.format(getContext().getString(R.string.internet_status_card_status), connectionStatusMessage(mConnectionStatus)));
        setCardBackground();

    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(InternetSignalInfoEvent info) {
        // A null or empty access technology shows the n_a string instead of calling getSignalType.
        value2.setText(String.format(getContext().getString(R.string.internet_status_card_signal_type),
                (info.mInternetSignalInfo.mAccessTechnology != null && info.mInternetSignalInfo.mAccessTechnology.length() != 0) ?
                        getSignalType("" + info.mInternetSignalInfo.mAccessTechnology) : getContext().getString(R.string.n_a) ) );
        value3.setText(String.format(getContext().getString(R.string.internet_status_signal_strength), getSignalStrength(info.mInternetSignalInfo.mSignalQuality)));
        setSignalQuality(info.mInternetSignalInfo.mSignalQuality);
        // Cancelling before posting keeps at most one pending request, even when events arrive
        // less than 20 seconds apart.
        mNetworkInfoHandler.removeCallbacks(mNetworkInfoRunnable);
        mNetworkInfoHandler.postDelayed(mNetworkInfoRunnable, 20000);
    }

    private void fetchNetworkInformation() {
        if(mEventBus != null)
            mEventBus.post(new InternetSignalInfoMessage());
    }

    private void setSignalQuality(int quality)
    {
        mSignalQuality = quality;
        setCardBackground();
    }

    /**
     * Buckets are 0–39 bad, 40–64 weak and 65 or more good, e.g. 50 gives weak; negative values
     * give an empty string.
     */
    public String getSignalStrength(int signalQuality) {

        if(signalQuality >= 0 && signalQuality < 40) {
            return getContext().getString(R.string.bad);
        } else if(signalQuality >= 40 && signalQuality < 65) {
            return getContext().getString(R.string.weak);
        } else if(signalQuality >= 65) {
            return getContext().getString(R.string.good);
        }

        return "";
    }

    /**
     * Case-insensitive substring checks in a fixed order where the first match wins: "UMTS/HSPA"
     * maps to HSPA because HSPA is tested before UMTS; text with no match gives unknown.
     */
    public String getSignalType(String accessTechnology) {

        if(accessTechnology.toUpperCase().contains("LTE")) {
            return getContext().getString(R.string.internet_status_4G);
        } else if(accessTechnology.toUpperCase().contains("HSPA")) {
            return getContext().getString(R.string.internet_status_hspa);
        } else if(accessTechnology.toUpperCase().contains("UMTS")) {
            return getContext().getString(R.string.internet_status_3g);
        } else if(accessTechnology.toUpperCase().contains("EDGE")) {
            return getContext().getString(R.string.internet_status_edge);
        } else if(accessTechnology.toUpperCase().contains("GPRS")) {
            return getContext().getString(R.string.internet_status_gprs);
        } else if(accessTechnology.toUpperCase().contains("GSM")) {
            return getContext().getString(R.string.internet_status_2g);
        }

        return getContext().getString(R.string.unknown);
    }

    /**
     * Status 3 with quality 70 gives green, and status 0 or quality below 40 gives red; anything
     * else, e.g. status 3 with quality exactly 40, leaves the colour as it was.
     */
    private void setCardBackground()
    {
        if(mConnectionStatus == 3 && mSignalQuality > 40) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
        } else if(mConnectionStatus == 0 || mSignalQuality < 40) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
        }
    }

    /**
     * Besides returning the text, sets status text and colour through the base helpers; unknown
     * codes leave both unchanged.
     */
    public String connectionStatusMessage(int status) {
        switch (status) {
            case 0: // disconnected
                setErrorStatus();
                return getContext().getString(R.string.disconnected);
            case 1:
            case 2:
                setDefaultStatus();
                return getContext().getString(R.string.connecting);
            case 3: // connected
                setOkStatus();
                return getContext().getString(R.string.connected);
            default:
                return getContext().getString(R.string.unknown_status);
        }
    }

    public void dispose()
    {
        mEventBus.unregister(this);
        // The Handler only exists after startTrackingSimCardInfo, so dispose also works on a card
        // that never started tracking.
        if(mNetworkInfoHandler != null) {
            mNetworkInfoHandler.removeCallbacks(mNetworkInfoRunnable);
            mNetworkInfoHandler = null;
        }
    }

    public void startTrackingSimCardInfo() {
        // Created before registering because signal-info events use it to reschedule; Handler()
        // binds to the calling thread's Looper, so this must run on a thread that has one.
        mNetworkInfoHandler = new Handler();
        mEventBus.register(this);
        // The first request starts the polling loop.
        fetchNetworkInformation();
    }

}
