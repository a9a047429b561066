/*
 * Shows GPS, internet and vehicle-connection status in a bottom sheet that a host activity places
 * in a CoordinatorLayout. Once the view exists, the fragment picks up the parent's
 * BottomSheetBehavior and switches between a GPS summary when collapsed and the full vehicle info
 * when expanded, telling the host through an optional listener. Between onResume and onPause it
 * listens on the application event bus and posts an internet status request and a temperature
 * request every 15 seconds. Bus events arrive on background or main threads, and each view change
 * runs on the UI thread. Fields keep the last reported values, so some text is rewritten only when
 * a value changes.
 */
package com.pelvirel.autosteer.screens.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.InternetSignalInfoEvent;
import com.pelvirel.autosteer.eventbus.InternetStatusEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.screens.setup.SetupActivity;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.autosteer.ti7.messages.GetSystemParamValue;
import com.pelvirel.autosteer.ti7.messages.InternetConnectionStatusMessage;
import com.pelvirel.autosteer.ti7.messages.SystemParamType;
import com.pelvirel.autosteer.widgets.cards.CorrectionStatusCard;
import com.pelvirel.autosteer.widgets.cards.GPSCard;
import com.pelvirel.autosteer.widgets.cards.InternetStatusCard;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.utilities.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleInfoBottomSheetFragment extends Fragment {

    /**
     * Implemented by the host activity to learn when the sheet is fully expanded and when the
     * close button removes the fragment.
     */
    public interface OnVehicleInfoBottomSheetListener {
        void onVehicleInfoBottomSheetExpanded();
        void onVehicleInfoBottomSheetDismissed();
    }

    /**
     * Set in onCreate only when the host activity implements the interface; otherwise it stays
     * null, and each call site checks for that.
     */
    private OnVehicleInfoBottomSheetListener mOnVehicleInfoBottomSheetListener;

    /**
     * Taken from the parent view's layout params in onActivityCreated; null until then, or if the
     * parent has no bottom-sheet behavior.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    private View contentView;

    @BindView(R.id.scrollViewVehicleInfo)
    NestedScrollView mScrollViewVehicleInfo;

    @BindView(R.id.layoutBottomSheetGpsInfo)
    View mLayoutBottomSheetGpsInfo;

    @BindView(R.id.layoutBottomSheetVehicleInfo)
    View mLayoutBottomSheetVehicleInfo;

    @BindView(R.id.txt_number_satellites)
    TextView mTxtSatelliteCount;

    @BindView(R.id.txt_gps_mode)
    TextView mTxtGpsMode;

    @BindView(R.id.txtInternetStatus)
    TextView mTxtInternetStatus;

    @BindView(R.id.txtInternetStrength)
    TextView mTxtInternetStrength;

    @BindView(R.id.gpsCard)
    GPSCard gpsCard;

    @BindView(R.id.internetStatusCard)
    InternetStatusCard mInternetStatusCard;

    @BindView(R.id.ntripStatusCard)
    CorrectionStatusCard mCorrectionStatusCard;

    @BindView(R.id.layoutNoVehicleConnected)
    View mLayoutNoVehicleConnected;

    /**
     * Last values seen from bus events, all starting at 0; the GPS ones decide whether text is
     * rewritten, and the internet ones are read inside UI runnables.
     */
    int mSatelliteCount, mGnssStatus, mSignalQuality, mInternetEvent;
    /**
     * One request object, created in onCreate and posted again on each poll.
     */
    private InternetConnectionStatusMessage mInternetConnectionStatusMessage;
    private EventBus mEventBus;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment; it only
     * schedules the poll.
     */
    private Handler internetStatusHandler = new Handler();
    /**
     * Each run calls getConnectionStatus, which schedules this runnable again, so the poll repeats
     * until onPause removes it.
     */
    private Runnable internetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            getConnectionStatus();
        }
    };

    /**
     * Keeps the visible section in step with the sheet state; states other than collapsed,
     * expanded and dragging are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    // Collapsing brings back the GPS summary but leaves the vehicle info section's
                    // visibility unchanged.
                    mLayoutBottomSheetGpsInfo.setVisibility(View.VISIBLE);
                    break;

                case BottomSheetBehavior.STATE_EXPANDED:
                    mLayoutBottomSheetGpsInfo.setVisibility(View.GONE);
                    mLayoutBottomSheetVehicleInfo.setVisibility(View.VISIBLE);
                    if(mOnVehicleInfoBottomSheetListener != null)
                        mOnVehicleInfoBottomSheetListener.onVehicleInfoBottomSheetExpanded();
                    break;

                case BottomSheetBehavior.STATE_DRAGGING:
                    // A drag that starts while the scroll view holds focus is set back to the
                    // expanded state, so the sheet does not follow it.
                    if(mScrollViewVehicleInfo.isFocused())
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState); 
        // The inflated view's parent must sit in a CoordinatorLayout, or this cast throws
        // ClassCastException; contentView is set in onCreateView, which runs first.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Without a BottomSheetBehavior the field stays null; onCloseBtnClicked reads it without a
        // check, so the host layout is expected to provide one.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        // The satellite line shows the stored count (0 on a first create), and the other three
        // lines show the lowercased n/a string until events arrive.
        mTxtSatelliteCount.setText(getStyledText(getString(R.string.satellite_count), mSatelliteCount));
        mTxtInternetStatus.setText(getStyledText(getString(R.string.internet), getString(R.string.n_a).toLowerCase()));
        mTxtInternetStrength.setText(getStyledText(getString(R.string.signal_strength), getString(R.string.n_a).toLowerCase()));
        mTxtGpsMode.setText(getStyledText(getString(R.string.status), getString(R.string.n_a).toLowerCase()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = ApplicationBus.getEventBus();
        mInternetConnectionStatusMessage = new InternetConnectionStatusMessage();
        if(getActivity() instanceof OnVehicleInfoBottomSheetListener)
            mOnVehicleInfoBottomSheetListener = (OnVehicleInfoBottomSheetListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and the container argument unused; the parent's layout params
        // are read later, in onActivityCreated.
        contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet_dialog_vehicleinfo, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the last sticky InternetStatusEvent and InternetSignalInfoEvent at
        // once, so those lines fill without waiting for a new post.
        mEventBus.register(this);
        getConnectionStatus();
        mInternetStatusCard.startTrackingSimCardInfo();
        mCorrectionStatusCard.loadCorrectionInfo();

        // The no-vehicle overlay is set here from the current connection state. After that a
        // VehicleConnectionEvent updates it.
        if (VehicleCommunicationService.sVehicleController == null
                || !VehicleCommunicationService.sVehicleController.isConnected())
            mLayoutNoVehicleConnected.setVisibility(View.VISIBLE);
        else
            mLayoutNoVehicleConnected.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume: it stops events, removes the pending poll and releases the internet
        // card's tracking.
        mEventBus.unregister(this);
        internetStatusHandler.removeCallbacks(internetStatusRunnable);
        mInternetStatusCard.dispose();
    }

    @OnClick(R.id.imgActionClose)
    public void onCloseBtnClicked() {
        // Closing takes two steps: from expanded it only collapses; from any other state it pops
        // the back stack and tells the host the sheet was dismissed.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else {
            getActivity().getSupportFragmentManager().popBackStack();
            if(mOnVehicleInfoBottomSheetListener != null)
                mOnVehicleInfoBottomSheetListener.onVehicleInfoBottomSheetDismissed();
        }
    }

    /**
     * Delivered on a background thread, so each view change is posted with runOnUiThread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final GpsEvent update) {

        // Events can arrive after detach; without this check, getActivity below would return null.
        if(getActivity() == null || !isAdded())
            return;

        // Example: with 0 stored, an update with 8 satellites posts the new text and stores 8; a
        // later update with 8 posts nothing. The runnable reads the count from the event, not from
        // the field.
        if (update.gpsUpdate.satelliteCount != mSatelliteCount) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTxtSatelliteCount.setText(getStyledText(getString(R.string.satellite_count), update.gpsUpdate.satelliteCount));
                }
            });
            mSatelliteCount = update.gpsUpdate.satelliteCount;
        }

        // The card gets every update, whether or not anything changed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpsCard.onEvent(update);
            }
        });

        if(mGnssStatus != update.gpsUpdate.gnssStatus) {
            // Stored before the runnable runs, because the runnable reads the field;
            // GPSService.getGNSSStatus turns the status into a string resource id. Since the field
            // starts at 0, a first status of 0 leaves the n/a text in place.
            mGnssStatus = update.gpsUpdate.gnssStatus;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTxtGpsMode.setText(getStyledText(getString(R.string.status), AppUtils.getStringFromResId(getContext(), GPSService.getGNSSStatus(mGnssStatus))));
                }
            });
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final InternetStatusEvent event) {
        // Stored before the attach check, so the value is kept even when the text cannot be
        // updated.
        mInternetEvent = event.status.p1;
        if(getActivity() == null || !isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtInternetStatus.setText(getStyledText(getString(R.string.internet), mInternetStatusCard.connectionStatusMessage(mInternetEvent)));
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final InternetSignalInfoEvent event) {
        // Already delivered on the main thread; as with the internet status, the value is stored
        // before the attach check.
        mSignalQuality = event.mInternetSignalInfo.mSignalQuality;
        if(getActivity() == null || !isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtInternetStrength.setText(getStyledText(getString(R.string.signal_strength), mInternetStatusCard.getSignalStrength(mSignalQuality)));
            }
        });
    }

    /**
     * Builds "label : value" with the label and separator in the primary text color and the value
     * in the secondary color. Example: "Status" and 3 give "Status : 3", with span 0–9 over
     * "Status : " and span 9–10 over "3". A null label gives " : ", and a null value gives an
     * empty value span at the end. An attached activity is needed to resolve the colors.
     */
    private Spannable getStyledText(String label, Object text) {

        String labelStr = label == null ? "" : label;
        labelStr += " : ";
        String value = text != null ? String.valueOf(text) : "";
        String toShow = labelStr + value;
        Spannable wordtoSpan = new SpannableString(toShow);

        // Label in primary text color
        wordtoSpan.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.textColorPrimary)),
                0, labelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Value in secondary text color
        wordtoSpan.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.textColorSecondary)),
                toShow.length() - value.length(), toShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return wordtoSpan;
    }

    void getConnectionStatus() {
        // Each call adds one pending runnable 15 seconds out, between the status request and the
        // temperature request; onPause removes the pending one.
        mEventBus.post(mInternetConnectionStatusMessage);
        internetStatusHandler.postDelayed(internetStatusRunnable, 15 * 1000);
        mEventBus.post(new GetSystemParamValue(SystemParamType.TEMPERATURE));
    }

    /**
     * Null before onActivityCreated, or when the parent has no BottomSheetBehavior.
     */
    public BottomSheetBehavior getBehavior() {
        return mBottomSheetBehavior;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A sheet still expanded at destroy time is collapsed; other states are left as they are.
        if (null != mBottomSheetBehavior) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @OnClick(R.id.layoutBottomSheetHeaderView)
    public void onBottomSheetHeaderViewClicked() {
        // Tapping the header collapses the sheet from any state, and does nothing before the
        // behavior is found.
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleConnectionEvent event) {
        // Runs on the main thread, so views are changed directly; a detached fragment ignores the
        // event.
        if(isAdded()) {
            mLayoutNoVehicleConnected.setVisibility(event.connected ? View.GONE : View.VISIBLE);

            if (!event.connected) {
                // On disconnect, a GpsEvent built from a new Gps goes through the GPS handler, so
                // the satellite line, GPS card and status show that object's values instead of the
                // last fix. runOnUiThread called on the main thread runs its work at once.
                onEvent(new GpsEvent(new Gps()));
            }
        }
    }

    @OnClick(R.id.btn_connect_vehicle)
    void showDashboard() {
        // Opens SetupActivity on top of the current activity, which stays in the back stack.
        Intent intent = new Intent(getActivity(), SetupActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_return_to_dashboard)
    void openVehicleSetup() {
        Intent intent = new Intent(getActivity(), ProductDashboardActivity.class);
        // CLEAR_TASK with NEW_TASK replaces the whole task with the dashboard; the current
        // activity is then finished with no transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }
}
