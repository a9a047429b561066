/*
 * Shows and drives the live state of sprayer relays as a grid of nozzle indicators, optional
 * per-nozzle rate icons or PWM solenoid rings, and flow, pressure, rate and amount readouts. A
 * SprayController supplied through setSprayController provides the nozzle list and receives every
 * command. Relay feedback arrives as EventBus events, and their pin positions are looked up in two
 * SparseArrays to find the matching view; handlers on background threads push view changes through
 * runOnUiThread. Taps on indicators and on the master, mode and rate buttons call back into the
 * controller, and most of these are blocked while bypass is on. A relay test steps through enabled
 * nozzles one second apart on a dedicated HandlerThread, and each step is triggered by the event
 * for the previous one. Sprayed and bypassed totals are added to a work order's earlier amounts
 * and written back on pause.
 */
package com.pelvirel.spraying.screens.nozzlestatus;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.listeners.ISprayerConfigListener;
import com.pelvirel.spraying.controllers.SprayController;
import com.pelvirel.spraying.messages.eventbus.AllNozzlesTurnedOffEvent;
import com.pelvirel.spraying.messages.eventbus.AllNozzlesTurnedOnEvent;
import com.pelvirel.spraying.messages.eventbus.NozzleSetStateEvent;
import com.pelvirel.spraying.messages.eventbus.NozzleStateEvent;
import com.pelvirel.spraying.messages.eventbus.NozzleTurnedOffEvent;
import com.pelvirel.spraying.messages.eventbus.NozzleTurnedOnEvent;
import com.pelvirel.spraying.messages.eventbus.PwmSetStateEvent;
import com.pelvirel.spraying.messages.eventbus.RateControlValuesUpdate;
import com.pelvirel.spraying.messages.eventbus.RelayBypassEvent;
import com.pelvirel.spraying.messages.eventbus.RelayErrorEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerHardwareDetailsReadyEvent;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.PWMSolenoidUsage;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.widgets.NozzleIndicatorView;
import com.pelvirel.widgets.NozzleRateControlIndicatorView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class NozzlesStatusFragment extends Fragment {

    private static final String TAG = "NozzleStatusFragment";

    /**
     * Relays checked per board; pin positions of consecutive boards are 3 further apart. **/
    private static final int MAX_RELAY_COUNT_PER_BOARD = 13;

    @BindView(R.id.layoutContainerRelays)
    FlexboxLayout mLayoutRelayContainer;

    @BindView(R.id.layoutContainerRateControl)
    FlexboxLayout mLayoutRateContainer;

    @BindView(R.id.layoutAdjustSpeedTest)
    View mLayoutAdjustSpeed;

    @BindView(R.id.layoutPwmRateControlView)
    View mLayoutPwmRateControlView;

    @BindView(R.id.layoutPwmRateSolenoids)
    FlexboxLayout mLayoutPwmRateSolenoids;

    @BindView(R.id.btnRateControlMode)
    Button btnRateControlMode;

    @BindView(R.id.btnNozzleControlMaster)
    ImageButton imgButtonMasterControl;

    @BindView(R.id.btnNozzleControlMode)
    Button btnNozzleControl;

    @BindView(R.id.btnPwmTest)
    Button btnPwmTest;

    @BindView(R.id.imgRelayConnectionStatus)
    ImageView imgRelayConnectionStatus;
    @BindView(R.id.txtNoSprayerConfig)
    TextView mTxtNoSprayerConfig;

    @BindView(R.id.txtSolenoidPressure)
    TextView mTxtSolenoidPressure;
    @BindView(R.id.txtSolenoidFlow)
    TextView mTxtSolenoidFlow;
    @BindView(R.id.txtApplicationRate)
    TextView mTxtApplicationRate;
    @BindView(R.id.txtCurrentSpeed)
    TextView mTxtSpeed;
    @BindView(R.id.txtIncludeDisabled)
    TextView mTxtIncludeDisabledNozzles;
    @BindView(R.id.txtTargetApplicationRate)
    TextView mTxtTargetApplicationRate;
    @BindView(R.id.txtNozzleStatusError)
    TextView mTxtNozzleStatusError;

    @BindView(R.id.txtAmountSprayed)
    TextView mTxtAmountSprayed;
    @BindView(R.id.txtAmountBypassed)
    TextView mTxtAmountBypassed;

    @BindView(R.id.main_content)
    LinearLayout mainView;

    /**
     * Shared application bus taken in onCreate. It is registered in onStart and unregistered in
     * onStop, so events reach this fragment only while it is started.
     */
    EventBus mEventBus;

    SprayerConfigurationService mSprayerConfigurationService;
    /**
     * Whether rate icons or PWM rings show once loaded. It is true from the start outside the
     * spraying activity, and inside it a long press on the rate button flips it.
     */
    private boolean mShowRateControlIcons;

    SprayController mSprayController;

    ISprayerConfigListener mISprayerConfigListener;

    @BindView(R.id.seekBarAdjustSpeed)
    SeekBar mSeekBarAdjustSpeed;

    WorkOrder mWorkOrder;

    /**
     * Live subscription to the controller's spray amount stream. It is kept so addAmountObserver
     * does not subscribe twice, and so pausing or a relay disconnect can cancel it.
     */
    private Subscription mSprayAmountSubscription;

    /**
     * Direction of the relay test. True makes each step turn its nozzle on and false turns it off;
     * it flips each time the test wraps past the last enabled nozzle.
     */
    private boolean mTestModeOn;
    /**
     * True while a relay test runs. runTest and any queued step do nothing once it is false, and
     * nozzle taps are refused with a toast while it is true.
     */
    public boolean mTestStarted;
    /**
     * Set once the bypass states of all boards are read. While true, isBypassEnabled shows a toast
     * and blocks most controls.
     */
    private boolean mBypassEnabled;
    private Button mBtnTestRelay;

    boolean fromSprayingActivity;

    /**
     * All the available nozzles for the current sprayer config **/
    List<Nozzle> mNozzlesList;

    /**
     * Nozzle indicator views keyed by their relay's pinPosition and filled by addNozzleView. Event
     * handlers use it to map a reported pin to its view; a pin with no nozzle yields null.
     */
    private SparseArray<NozzleIndicatorView> mNozzlesByPinPosition;
    /**
     * Rate icon views keyed by the relay's ratePinPosition rather than its pinPosition, filled by
     * addNozzleRateControlView.
     */
    private SparseArray<NozzleRateControlIndicatorView> mNozzleRateControlerViewByPinPosition;
    /**
     * Pin of the nozzle the test last toggled, or 0 before any step. A NozzleSetStateEvent resumes
     * the test from here, and uses pin 1 when the value is 0.
     */
    int mLastPinTestPosition;

    /**
     * Pin whose relay error text is on screen, so the test can hide that text when it toggles the
     * same nozzle again.
     */
    int mLastErrorDetectedPinPosition;


    /**
     * Used to identify which action to take on click of master control btn
     * **/
    boolean turnOnAll;


    /**
     * Background thread for the delayed test steps, started in onCreate. Its looper backs
     * nozzleTestHandler, so the one-second waits between steps do not block the UI thread.
     */
    HandlerThread nozzleThread = new HandlerThread("NOZZLETest");
    Handler nozzleTestHandler;


    /**
     * Marks the nozzle DISABLED, clears the view's activated look, greys the view out and tells
     * the controller. It does not save the disabled set; the long-click handler does that
     * afterwards.
     */
    protected void setNozzleToDisabled(NozzleIndicatorView
                                               nozzleView, Nozzle nozzle) {
        nozzle.setState(Nozzle.NozzleState.DISABLED);
        nozzleView.setActivated(false);
        nozzleView.setDisabled(true);
        mSprayController.nozzleDisabled(nozzle);
    }

    /**
     * Reads the nozzle's own state, unlike checkDisabledState, which asks the controller.
     */
    protected boolean isNozzleDisabled(Nozzle nozzle) {

        return nozzle.getState() == Nozzle.NozzleState.DISABLED;

    }

    /**
     * Clears the relay indicators without requesting a layout. The pin map is not cleared here; a
     * new view put under the same pin replaces the old entry.
     */
    private void removeAllRelayViews() {
        mLayoutRelayContainer.removeAllViewsInLayout();
    }

    /**
     * Clears both the per-nozzle rate icons and the PWM solenoid rings, because
     * loadRateControllerView may switch between the two.
     */
    private void removeAllRateControllerViews() {

        mLayoutRateContainer.removeAllViewsInLayout();
        mLayoutPwmRateSolenoids.removeAllViewsInLayout();
    }

    /**
     * Stores the spraying-activity flag in the arguments under FROM_SPRAYING_ACTIVITY. onCreate
     * reads it back from there, and arguments survive when the system recreates the fragment.
     */
    public static
    NozzlesStatusFragment
    getInstance(boolean fromSprayingActivity) {

        NozzlesStatusFragment fragment = new NozzlesStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_SPRAYING_ACTIVITY", fromSprayingActivity);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Wires in the controller: takes its nozzle list, makes fresh pin maps sized to that list,
     * draws the indicators, sets the control labels and starts the amount subscription. The views
     * must already be bound, because each of these steps touches them.
     */
    public void setSprayController(SprayController sprayController) {

        mSprayController = sprayController;
        mNozzlesList = mSprayController.nozzles;
        // The maps are recreated here so views left from a previous controller cannot be found by
        // pin.
        mNozzlesByPinPosition = new SparseArray<>(mNozzlesList.size());
        mNozzleRateControlerViewByPinPosition = new SparseArray<>(mNozzlesList.size());


        drawRelayIndicators();
        setControlState();
        addAmountObserver();
    }

    /**
     * Rebuilds the rate area from the active configuration. It first clears and hides everything
     * and returns with nothing shown when there is no configuration. When rate control is off it
     * hides the rate button and returns. With a PWM controller it loads solenoid rings; otherwise
     * it adds one icon per nozzle.
     */
    private void loadRateControllerView() {

        removeAllRateControllerViews();
        showRateControllerView(false);

        if (mSprayerConfigurationService.getActiveSprayingConfiguration() == null)
            return;

        SprayingConfiguration config = mSprayerConfigurationService
                .getActiveSprayingConfiguration();

        if (config.getUseRateControl()) {

            btnRateControlMode.setVisibility(View.VISIBLE);
            if (mSprayController.usePwmRateController()) {
                loadPwmRateControllerViews(config);
                return;
            }

        } else {
            btnRateControlMode.setVisibility(View.GONE);
            return;
        }

        // Each icon is labelled R and registered by ratePinPosition, so rate relay masks can light
        // it.
        if (mNozzlesList != null) {

            for (Nozzle nozzle : mNozzlesList) {

                NozzleRateControlIndicatorView nozzleView = new NozzleRateControlIndicatorView(getContext());
                nozzleView.setNozzleText("R");
                nozzleView.setNozzle(nozzle);
                mLayoutRateContainer.addView(nozzleView);
                addNozzleRateControlView(nozzleView, nozzle);


            }

            showRateControllerView(mShowRateControlIcons);
        }
    }

    /**
     * Adds one ring per configured PWM rate solenoid, and none when that count is zero. It then
     * fills the target rate, pressure, flow and include-disabled labels from the configuration,
     * and finally asks the controller to work out solenoid usage.
     */
    private void loadPwmRateControllerViews(SprayingConfiguration config) {

        for (int i = 0; i < config.getNumOfPwmRateSolenoids(); i++) {
            View view = getLayoutInflater().inflate(R.layout.rate_controller_pwm_solenoid_layout, mLayoutPwmRateSolenoids, false);
            mLayoutPwmRateSolenoids.addView(view);
        }
        showRateControllerView(mShowRateControlIcons);

        mTxtTargetApplicationRate.setText(
                "Target rate(GPA): " + AppUtils.getValidText(config.getApplicationRate()));
        mTxtSolenoidPressure.setText("Pressure(PSI): " +
                AppUtils.getValidText(config.getRateSolenoidPressure()));
        mTxtSolenoidFlow.setText("Flow(GPM): " +
                AppUtils.getValidText(config.getRateSolenoidFlow()));
        mTxtIncludeDisabledNozzles.setText("Include disabled: " + (config.getIncludeDisabledNozzles() ? "Yes" : "No"));

        mSprayController.findPwmSolenoidUsage();
    }

    /**
     * Showing picks the PWM panel or the per-nozzle icon row depending on the controller. Hiding
     * hides both, so switching between the two modes leaves no stale panel on screen.
     */
    private void showRateControllerView(boolean show) {

        if (show) {
            if (mSprayController.usePwmRateController())
                mLayoutPwmRateControlView.setVisibility(View.VISIBLE);
            else
                mLayoutRateContainer.setVisibility(View.VISIBLE);
        } else {
            mLayoutRateContainer.setVisibility(View.GONE);
            mLayoutPwmRateControlView.setVisibility(View.GONE);
        }

    }

    /**
     * Syncs the mode button with the controller. In manual mode inside the spraying activity it
     * also turns every nozzle off and shows the master switch. In auto mode there it hides the
     * master switch and marks rate control selected. Outside the spraying activity only the label
     * changes, and nothing happens before a controller is set.
     */
    public void setControlState() {

        if (mSprayController == null)
            return;

        if (mSprayController.nozzleControl == SprayController.NozzleControl.MANUAL) {
            btnNozzleControl.setText("M");
            if (fromSprayingActivity) {
                mSprayController.turnAllNozzlesOff();
                imgButtonMasterControl.setVisibility(View.VISIBLE);
            }

        } else {
            btnNozzleControl.setText("A");
            if (fromSprayingActivity) {
                imgButtonMasterControl.setVisibility(View.INVISIBLE);
                updateMasterRateControlView(true);
            }
        }
    }


    /**
     * Reads the launch flag, fetches the configuration service and starts the test thread. The
     * handler can only be built after start, because the thread's looper exists only once the
     * thread runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mEventBus = ApplicationBus.getEventBus();
        fromSprayingActivity = getArguments() != null ?
                getArguments().getBoolean("FROM_SPRAYING_ACTIVITY", false) : false;
        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();


        nozzleThread.start();
        nozzleTestHandler = new Handler(nozzleThread.getLooper());

    }

    /**
     * Inflates and binds the layout. initViews must come after binding, because it uses bound
     * views and reads fromSprayingActivity, which onCreate sets.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nozzles_status, container, false);
        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    /**
     * The host activity serves as the configuration selection callback only when it implements
     * ISprayerConfigListener; otherwise tapping the connection icon does nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ISprayerConfigListener) {
            mISprayerConfigListener = (ISprayerConfigListener) getActivity();
        }

        initSpeedChangeListener();
    }

    /**
     * Spraying mode anchors content at the top and shows the no-configuration notice when there is
     * no active configuration. It hides the speed slider and lets a long press on the rate button
     * show or hide the rate icons. Test mode shows the slider instead.
     */
    private void initViews() {

        if (fromSprayingActivity) {
            mainView.setGravity(Gravity.TOP);
            mTxtNoSprayerConfig.setVisibility(mSprayerConfigurationService
                    .getActiveSprayingConfiguration() != null ? View.GONE : View.VISIBLE);

            mLayoutAdjustSpeed.setVisibility(View.GONE);
            btnRateControlMode.setOnLongClickListener(onRateControlLongClickListener);
        } else {
            /**Show rate control icons by default in TEST mode. **/
            mShowRateControlIcons = true;
            mLayoutAdjustSpeed.setVisibility(View.VISIBLE);
        }

        // The long press on the rate button is enabled only in spraying mode, which is also the
        // only mode that attaches its listener.
        btnRateControlMode.setLongClickable(fromSprayingActivity);
    }


    /**
     * Rebuilds one indicator per nozzle, labelled by list position starting at 1, registered by
     * relay pin and greyed out if the controller reports the nozzle disabled; then it rebuilds the
     * rate area. With no nozzle list the container is only cleared.
     */
    private void drawRelayIndicators() {
        removeAllRelayViews();
        if (mNozzlesList != null) {

            for (int i = 0; i < mNozzlesList.size(); i++) {
                NozzleIndicatorView nozzleView = new NozzleIndicatorView(getContext());
                nozzleView.setNozzle(mNozzlesList.get(i));
                nozzleView.setOnClickListener(OnNozzleClickedListener);
                nozzleView.setOnLongClickListener(onNozzleLongClickListener);
                nozzleView.setNozzleText((i + 1) + "");
                addNozzleView(nozzleView);
                mLayoutRelayContainer.addView(nozzleView);
                checkDisabledState(mNozzlesList.get(i), nozzleView);

            }

            loadRateControllerView();
        }
    }

    /**
     * Uses the controller's record of disabled nozzles, rather than the nozzle's own state, when
     * drawing the indicators.
     */
    private void checkDisabledState(Nozzle nozzle, NozzleIndicatorView nozzleView) {

        if (mSprayController.isNozzleDisabled(nozzle)) {
            setNozzleToDisabled(nozzleView, nozzle);
        }
    }


    /**
     * Master switch: first resets every indicator to off, then sends all-on or all-off depending
     * on turnOnAll. updateMasterSwitchStatus sets that flag false when any enabled nozzle is on.
     * Nothing happens without a controller or while bypass is on.
     */
    @OnClick(R.id.btnNozzleControlMaster)
    public void onMasterControlBtnClicked(View view) {

        // Rate control shows as selected only when an active configuration uses it.
        if (ableToChangeControllerState()) {

            SprayingConfiguration activeConfig = mSprayerConfigurationService
                    .getActiveSprayingConfiguration();
            updateMasterRateControlView(activeConfig != null && activeConfig.getUseRateControl());
            resetNozzleStates();

            if (turnOnAll) {
                mSprayController.turnAllNozzlesOn();
            } else {
                mSprayController.turnAllNozzlesOff();
            }
        }
    }

    /**
     * Toggles between manual and automatic control. Switching to auto also marks rate control
     * selected; the manual branch only relabels the button and tells the controller.
     */
    @OnClick(R.id.btnNozzleControlMode)
    public void onNozzleControlModeBtnClicked(View view) {

        if (ableToChangeControllerState()) {

            if (mSprayController.nozzleControl == SprayController.NozzleControl.MANUAL) {
                btnNozzleControl.setText("A");
                mSprayController.setSprayControlToAuto();
                updateMasterRateControlView(true);

            } else {
                updateToManualControl();
            }
        }
    }

    /**
     * Flips the rate button's selected state and acts on the new value. This runs on the UI
     * thread, so runOnUiThread inside updateMasterRateControlView applies the change at once, and
     * isSelected already reads the flipped value. If the button is hidden, nothing flips. Selected
     * starts rate control; deselected falls back to manual and requests all nozzle states again.
     */
    @OnClick(R.id.btnRateControlMode)
    public void onRateControlClicked(View view) {

        if (ableToChangeControllerState()) {

            updateMasterRateControlView(!btnRateControlMode.isSelected());

            if (btnRateControlMode.isSelected()) {

                mSprayController.initializeRateControl();

            } else {
                updateToManualControl();
                mSprayController.readAllNozzleState();
            }
        }
    }

    /**
     * True when a controller exists and bypass is off. The bypass check shows a toast as a side
     * effect; the null check comes first, so no toast appears when there is no controller.
     */
    protected boolean ableToChangeControllerState() {

        return mSprayController != null && !isBypassEnabled();

    }

    protected void updateToManualControl() {
        btnNozzleControl.setText
                ("M");
        mSprayController.setSprayControlToManual();
    }

    @OnClick(R.id.imgRelayConnectionStatus)
    public void onRelayConnectionIconClicked(View view) {

        if (mISprayerConfigListener != null) {
            mISprayerConfigListener.loadSprayerConfigSelection();
        }
    }

    /**
     * A tap toggles that nozzle through the controller. This handler does not change the view;
     * nozzleTurnedOn and nozzleTurnedOff update it when their events arrive. Taps are refused with
     * a toast during a test, and ignored during bypass or for disabled nozzles.
     */
    private View.OnClickListener OnNozzleClickedListener = (view) -> {

        if (mTestStarted) {
            Toast.makeText(getContext(), R.string.test_mode_is_on, Toast.LENGTH_SHORT).show();
            return;
        }

        Nozzle nozzle = ((NozzleIndicatorView) view).getNozzle();
        if (isBypassEnabled() || isNozzleDisabled(nozzle)) {
            return;
        }

        mSprayController.toggleNozzleState(nozzle);

    };


    /**
     * A long press toggles a nozzle between DISABLED and OFF, then saves the disabled set through
     * the controller. It is ignored during bypass or in auto mode. Returning true consumes the
     * press, so the click listener does not also toggle the nozzle.
     */
    private View.OnLongClickListener onNozzleLongClickListener = (view) -> {

        if (isBypassEnabled() || mSprayController.isInAutoMode() == true) {
            return true;
        }

        NozzleIndicatorView nozzleView = (NozzleIndicatorView) view;
        Nozzle nozzle = nozzleView.getNozzle();
        if (isNozzleDisabled(nozzle) == false) {
            setNozzleToDisabled(nozzleView, nozzle);
            Toast.makeText(getContext(), "Nozzle Disabled", Toast.LENGTH_SHORT).show();
        } else {
            nozzle.setState(Nozzle.NozzleState.OFF);
            nozzleView.setDisabled(false);
            mSprayController.nozzleEnabled(nozzle);
            Toast.makeText(getContext(), "Nozzle Enabled", Toast.LENGTH_SHORT).show();
        }

        mSprayController.saveNozzleDisabledState();

        return true;
    };

    /**
     * Shows or hides the rate icons or PWM rings without reloading them.
     */
    private View.OnLongClickListener onRateControlLongClickListener = (view) -> {

        mShowRateControlIcons = !mShowRateControlIcons;
        showRateControllerView(mShowRateControlIcons);
        return true;
    };

    /**
     * Board events carry a 1-based board position. Each board spans MAX_RELAY_COUNT_PER_BOARD + 3
     * = 16 pin slots, with its relays at offsets 1 to 13. For board 2 the base is 16, so pins 17
     * to 29 are set OFF, skipping pins with no view and disabled nozzles.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void allNozzlesTurnedOff(AllNozzlesTurnedOffEvent event) {

        int initialPosition =
                (event.boardPosition - 1) * (MAX_RELAY_COUNT_PER_BOARD + 3);

        for (int i = 1; i <= MAX_RELAY_COUNT_PER_BOARD; i++) {

            NozzleIndicatorView nozzleView = getNozzleView(initialPosition + i);
            if (nozzleView == null || isNozzleDisabled(nozzleView.mNozzle))
                continue;

            nozzleView.mNozzle.setState(Nozzle.NozzleState.OFF);
            updateNozzleState(nozzleView, false);
            showNozzleWarning(nozzleView, false);

        }

        updateMasterSwitchStatus();
    }

    /**
     * Same pin walk as allNozzlesTurnedOff, but each enabled nozzle is set ON. The master switch
     * is refreshed once, after the whole board.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void allNozzlesTurnedOn(AllNozzlesTurnedOnEvent event) {

        int initialPosition =
                (event.boardPosition - 1) * (MAX_RELAY_COUNT_PER_BOARD + 3);

        for (int i = 1; i <= MAX_RELAY_COUNT_PER_BOARD; i++) {

            NozzleIndicatorView nozzleView = getNozzleView(initialPosition + i);
            if (nozzleView == null || isNozzleDisabled(nozzleView.mNozzle))
                continue;

            nozzleView.mNozzle.setState(Nozzle.NozzleState.ON);
            showNozzleWarning(nozzleView, false);
            updateNozzleState(nozzleView, true);

        }

        updateMasterSwitchStatus();

    }

    /**
     * Runs on a background thread. After updating the view it lets a running test take its next
     * step from this pin, so each test step waits for the event confirming the previous one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void nozzleTurnedOn(NozzleTurnedOnEvent event) {

        NozzleIndicatorView nozzleView = getNozzleView(event.pinPosition);
        if (nozzleView != null) {
            showNozzleWarning(nozzleView, false);
            updateNozzleState(nozzleView, true);
            updateMasterSwitchStatus();
            runTest(event.pinPosition);
        }
    }

    /**
     * Mirror of nozzleTurnedOn for the off state; this event also advances a running test.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void nozzleTurnedOff(NozzleTurnedOffEvent event) {

        NozzleIndicatorView nozzleView = getNozzleView(event.pinPosition);
        if (nozzleView != null) {
            showNozzleWarning(nozzleView, false);
            updateNozzleState(nozzleView, false);
            updateMasterSwitchStatus();
            runTest(event.pinPosition);
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSetPwmStateEvent(PwmSetStateEvent event) {

    }

    /**
     * The masks are applied the same way as for a NozzleSetStateEvent, but no test is resumed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void nozzleState(NozzleStateEvent event) {

        updateNozzlesState(event.relayMasks);
    }

    /**
     * Applies a full state report. With rate control on and exactly two masks per board, the first
     * boardCount masks are nozzle boards and the rest are rate boards; otherwise every mask is
     * treated as a nozzle board. The pin base grows by 16 per mask across both groups: with 2
     * boards the nozzle masks use bases 0 and 16, and the rate masks use 32 and 48.
     */
    protected void updateNozzlesState(int[] relayMasks) {

        SprayingConfiguration sprayingConfiguration = mSprayerConfigurationService
                .getActiveSprayingConfiguration();

        // With no active configuration the board count is computed from 0 nozzles. The
        // two-masks-per-board branch is skipped anyway, because the configuration check fails
        // first.
        int boardCount = SprayerHardwareService
                .getNumberOfBoards(sprayingConfiguration == null ? 0 :
                        sprayingConfiguration.getNumberOfNozzles());

        int activeRelayRateCount = 0;
        int initialPosition = 0;
        int maxRelaysAccross = MAX_RELAY_COUNT_PER_BOARD + 3;

        if (sprayingConfiguration != null &&
                sprayingConfiguration.getUseRateControl() &&
                relayMasks.length == boardCount * 2) {


            for (int i = 0; i < boardCount; i++) {
                processNozzleView(initialPosition, relayMasks[i]);
                initialPosition += maxRelaysAccross;
            }

            // With a PWM controller the rate masks are not mapped to icons: any positive rate mask
            // simply counts as rate control being on.
            if (mSprayController.isPwmRateController()) {
                /**Handle relay mask data for PWM**/
                for (int i = boardCount; i < relayMasks.length; i++) {
                    if (relayMasks[i] > 0) {
                        activeRelayRateCount = 1;
                        break;

                    }
                }

            } else {
                for (int i = boardCount; i < relayMasks.length; i++) {
                    activeRelayRateCount +=
                            processNozzleRateControlView(initialPosition, relayMasks[i]);
                    initialPosition += maxRelaysAccross;
                }
            }


            // The rate button shows as selected when at least one rate relay is active.
            updateMasterRateControlView(activeRelayRateCount > 0 ? true : false);

        } else {
            for (long relayMask : relayMasks) {
                processNozzleView(initialPosition, (int) relayMask);
                initialPosition += maxRelaysAccross;

            }
        }

        updateMasterSwitchStatus();

    }


    /**
     * Counts and lights the rate icons whose whole relay mask is set in the board mask. A relay
     * needs every one of its bits: mask 0b0100 is active in 0b0110, but mask 0b0101 is not. Pins
     * with no rate icon are skipped.
     */
    protected int processNozzleRateControlView(int initialPosition, int relayMask) {

        int numberOfActiveRelays = 0;

        for (int i = 1; i <= MAX_RELAY_COUNT_PER_BOARD; i++) {

            NozzleRateControlIndicatorView nozzleRateView = getNozzleRateControlView(initialPosition + i);
            if (nozzleRateView == null)
                continue;

            boolean isActive = (nozzleRateView.getNozzle().getRelay().mask & relayMask)
                    == nozzleRateView.getNozzle().getRelay().mask;

            if (isActive) numberOfActiveRelays += 1;

            updateNozzleState(nozzleRateView, isActive);

        }

        return numberOfActiveRelays;
    }


    /**
     * For each of the 13 relay pins above this base, the controller derives the nozzle's state
     * from the board mask and returns the nozzle. The view is lit when that state is ON.
     */
    protected void processNozzleView(int initialPosition, int relayMask) {

        for (int i = 1; i <= MAX_RELAY_COUNT_PER_BOARD; i++) {

            NozzleIndicatorView nozzleView = getNozzleView(initialPosition + i);
            if (nozzleView == null)
                continue;

            Nozzle nozzle = mSprayController.setNozzleState(nozzleView.getNozzle(), relayMask);
            updateNozzleState(nozzleView, nozzle.getState() == Nozzle.NozzleState.ON ? true : false);

        }
    }


    /**
     * Applies the reported masks, then resumes a running test from the last toggled pin, or from
     * pin 1 if nothing has been toggled yet. runTest returns at once when no test is running.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void nozzleState(NozzleSetStateEvent event) {
        updateNozzlesState(event.relayMasks);
        if (mLastPinTestPosition == 0) {
            mLastPinTestPosition = 1;
        }
        runTest(mLastPinTestPosition);
    }


    /**
     * Runs on the main thread. It maps OPEN, SHORT and TIMEOUT to messages; any other reason
     * leaves the message null, so the warning icon shows but no text does. A pin that belongs to
     * no nozzle indicator is looked up among the rate icons instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void relayError(RelayErrorEvent relayError) {

        if (relayError.reason == null) {
            return;
        }

        String errorMsg = null;

        switch (relayError.reason) {
            case "OPEN":
                errorMsg = getString(R.string.relay_open);
                break;
            case "SHORT":
                errorMsg = getString(R.string.relay_short);

                break;
            case "TIMEOUT":
                errorMsg = getString(R.string.timed_out);

                break;
        }


        NozzleIndicatorView nozzleView = getNozzleView(relayError.pinPosition);
        if (nozzleView != null) {
            nozzleView.mNozzle.setState(Nozzle.NozzleState.OFF);
            showNozzleWarning(nozzleView, true);

            // The nozzle is marked OFF and flagged even in spraying mode or during bypass; only
            // the text is limited to test mode without bypass. The text shows position + 1 so it
            // matches the 1-based indicator labels.
            if (fromSprayingActivity || errorMsg == null || mBypassEnabled) {
                return;
            }

            mLastErrorDetectedPinPosition = relayError.pinPosition;

            showRelayErrorMessage(true, String.format(getString(R.string.relay_error_event_message),
                    nozzleView.mNozzle.position + 1, errorMsg));

        } else {

            NozzleRateControlIndicatorView nozzleRateControlIndicatorView = getNozzleRateControlView(relayError.pinPosition);
            if (nozzleRateControlIndicatorView != null) {
                showNozzleWarning(nozzleRateControlIndicatorView, true);
            }
        }
    }


    /**
     * Collects bypass states board by board through the controller, and changes nothing until
     * every board has reported. If any board reports bypass on, enabled nozzles and the master
     * switch are disabled, the test flag is cleared and a notice shows. When all are off, controls
     * are enabled again and nozzle states are re-read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBypassEvent(RelayBypassEvent event) {

        if (mSprayController == null)
            return;

        mSprayController.onBypassStateRead(event);

        if (mSprayController.isAllRelayBypassStateRead()) {
            SparseBooleanArray bypassStates = mSprayController.getRelayBypassState();

            boolean isOn = false;
            for (int i = 0; i < bypassStates.size(); i++) {
                if (bypassStates.valueAt(i)) {
                    isOn = true;
                    break;
                }
            }

            enableAllNozzles(!isOn);
            mBypassEnabled = isOn;
            updateTestStateForBypass();
        }

    }

    /**
     * Clearing mTestStarted is enough to halt the test, because queued steps check it before
     * acting. Nozzles are not switched off here.
     */
    private void updateTestStateForBypass() {

        if (mBypassEnabled) {
            mTestStarted = false;
            updateTestBtn();
            showRelayErrorMessage(true,
                    getString(R.string.bypass_switch_is_turned_on));
        } else {
            showRelayErrorMessage(false, null);
            mSprayController.readAllNozzleState();
        }
    }

    /**
     * Enables or disables the indicators of nozzles not marked DISABLED, plus the master switch;
     * disabled nozzles keep their look. It is skipped when the fragment is detached or has no
     * nozzle list.
     */
    private void enableAllNozzles(boolean enabled) {

        if (!isAdded() || mNozzlesList == null)
            return;

        for (Nozzle nozzle : mNozzlesList) {

            if (isNozzleDisabled(nozzle))
                continue;

            NozzleIndicatorView nozzleView = getNozzleView(nozzle.getRelay().pinPosition);
            nozzleView.setEnabled(enabled);
        }

        imgButtonMasterControl.setEnabled(enabled);
    }

    /**
     * Derives turnOnAll and the master switch's look from the enabled nozzles, on the UI thread.
     * Any nozzle that is ON selects the switch and sets turnOnAll false. If none is ON, the switch
     * and the error text are cleared. An empty enabled list leaves turnOnAll unchanged, and the
     * switch is cleared only if the flag was already true.
     */
    private void updateMasterSwitchStatus() {

        if (!isAdded() || mSprayController.enabledNozzles == null)
            return;

        getActivity().runOnUiThread(() -> {
            for (Nozzle nozzle : mSprayController.enabledNozzles) {

                if (nozzle.getState() == Nozzle.NozzleState.ON) {
                    turnOnAll = false;
                    imgButtonMasterControl.setSelected(true);
                    return;
                }

                turnOnAll = true;
            }

            if (turnOnAll) {
                showRelayErrorMessage(false, null);
                imgButtonMasterControl.setSelected(false);
            }
        });

    }

    /**
     * Background handlers call this, so the activation change is posted to the UI thread. It
     * accepts either indicator type as a plain View and ignores null views and a detached
     * fragment.
     */
    private void updateNozzleState(View nozzle, boolean state) {

        if (!isAdded() || nozzle == null)
            return;

        getActivity().runOnUiThread(() -> nozzle.setActivated(state));

    }

    /**
     * There is one overload per indicator type. Each accepts null, so callers can pass the result
     * of a failed pin lookup directly.
     */
    private void showNozzleWarning(NozzleRateControlIndicatorView nozzle, boolean show) {

        if (!isAdded() || nozzle == null)
            return;

        getActivity().runOnUiThread(() -> nozzle.showNozzleWarning(show));

    }

    private void showNozzleWarning(NozzleIndicatorView nozzle, boolean show) {

        if (!isAdded() || nozzle == null)
            return;

        getActivity().runOnUiThread(() -> nozzle.showNozzleWarning(show));
    }

    /**
     * Turns the relay icon green and restarts the amount subscription if it was cancelled.
     */
    public void sprayerConnected(boolean isRelayConnected) {
        handleBluetoothConnectionChange(true);
        addAmountObserver();
    }

    /**
     * On disconnect the icon turns red, the amount stream is cancelled, any test is stopped and
     * the indicators show off.
     */
    public void relayDisconnected() {
        handleBluetoothConnectionChange(false);
        removeAmountObserver();
        stopTest();
        resetNozzleStates();
    }

    public void handleBluetoothConnectionChange(boolean isRelayConnected) {

        if (!isAdded())
            return;

        if (isRelayConnected) {
            imgRelayConnectionStatus.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.color_green_indicator));

        } else {
            imgRelayConnectionStatus.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.color_red_indicator));
        }
    }

    /**
     * The pin key comes from the view's nozzle, so setNozzle must have run first. A second view
     * for the same pin replaces the first.
     */
    public void addNozzleView(NozzleIndicatorView nozzleView) {
        mNozzlesByPinPosition.put(nozzleView.mNozzle.getRelay().pinPosition, nozzleView);
    }

    public void addNozzleRateControlView(NozzleRateControlIndicatorView nozzleView, Nozzle nozzle) {
        mNozzleRateControlerViewByPinPosition.put(nozzle.getRelay().ratePinPosition, nozzleView);
    }

    /**
     * Returns null for pins with no indicator, and callers skip those pins.
     */
    public NozzleIndicatorView getNozzleView(int pinPosition) {
        return mNozzlesByPinPosition.get(pinPosition);
    }

    public NozzleRateControlIndicatorView getNozzleRateControlView(int pinPosition) {
        return mNozzleRateControlerViewByPinPosition.get(pinPosition);
    }


    /**
     * Resets the test position and resubscribes for amounts. In spraying mode it shows the mode
     * and master controls and redraws the indicators when the container is empty; otherwise it
     * refreshes the no-configuration notice.
     */
    @Override
    public void onResume() {

        super.onResume();

        mLastPinTestPosition = 0;

        addAmountObserver();
        if (fromSprayingActivity) {
            btnNozzleControl.setVisibility(View.VISIBLE);
            imgButtonMasterControl.setVisibility(View.VISIBLE);

            if (mLayoutRelayContainer.getChildCount() == 0) {
                drawRelayIndicators();
            }
        } else {
            mTxtNoSprayerConfig.setVisibility(mSprayerConfigurationService
                    .getActiveSprayingConfiguration() != null ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        mEventBus.register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        mEventBus.unregister(this);
    }

    /**
     * Guarded by isRegistered, because onStop normally unregisters first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }


    Runnable mNozzleTestRunnable;

    /**
     * Schedules the next test step one second after the nozzle at pinPosition is confirmed. It
     * returns when no test runs or when the pin is beyond the highest pin in use for the enabled
     * nozzle count. Only one step is pending at a time: any earlier queued step is removed before
     * the new one is posted.
     */
    public void runTest(int pinPosition) {

        if (!mTestStarted) {
            return;
        }

        int maxPinCountReady = SprayerHardwareService.getMaxPinCountForNozzles(mSprayController.enabledNozzles.size());

        if (pinPosition > maxPinCountReady) {
            return;
        }


        if (mNozzleTestRunnable != null) {
            //remove previous runnable
            nozzleTestHandler.removeCallbacks(mNozzleTestRunnable);
        }

        // The step runs on the test thread and picks the enabled nozzle after the one at
        // pinPosition; past the last it wraps to the first and flips mTestModeOn. With 3 enabled
        // nozzles the order is 1 on, 2 on, 3 on, then 1 off, 2 off, 3 off, then on again. If the
        // pin has no indicator the step does nothing.
        mNozzleTestRunnable = () -> {

            if (!mTestStarted)
                return;

            int numberOfNozzles = mSprayController.enabledNozzles.size();

            Log.e("pin", "" + mLastPinTestPosition);

            Nozzle toggledNozzle;
            NozzleIndicatorView nozzleView = getNozzleView(pinPosition);

            if (nozzleView != null) {

                Nozzle currentNozzle = nozzleView.getNozzle();


                // A nozzle missing from the enabled list gives indexOf -1, so the step picks index
                // 0.
                if (mSprayController.enabledNozzles.indexOf(currentNozzle) + 1 == numberOfNozzles) {
                    mTestModeOn = !mTestModeOn;
                    toggledNozzle = mSprayController.enabledNozzles.get(0);
                } else {
                    toggledNozzle = mSprayController.enabledNozzles.get(
                            mSprayController.enabledNozzles.indexOf(currentNozzle) + 1);
                }

                resetNozzleWarningUi(toggledNozzle);

                if (mTestModeOn) {
                    mSprayController.turnNozzleOn(toggledNozzle);
                } else {
                    mSprayController.turnNozzleOff(toggledNozzle);
                }

                // Remembered so a full state report can resume the test from this nozzle.
                mLastPinTestPosition = toggledNozzle.getRelay().pinPosition;

            }
        };

        nozzleTestHandler.postDelayed(mNozzleTestRunnable, 1000);

    }

    /**
     * Clears the warning marks on the nozzle about to be toggled and on its rate icon. It also
     * hides the relay error text if that text belongs to this nozzle, so a new attempt starts
     * without stale error marks.
     */
    private void resetNozzleWarningUi(Nozzle toggledNozzle) {

        /**Reset error indications.**/
        getActivity().runOnUiThread(() -> {
            NozzleIndicatorView toggledNozzleView = getNozzleView(toggledNozzle.getRelay().pinPosition);
            NozzleRateControlIndicatorView toggledRateNozzleView = getNozzleRateControlView(toggledNozzle.getRelay().ratePinPosition);

            showNozzleWarning(toggledNozzleView, false);
            showNozzleWarning(toggledRateNozzleView, false);

            if (toggledNozzle.getRelay().pinPosition == mLastErrorDetectedPinPosition) {
                showRelayErrorMessage(false, null);
            }
        });
    }


    /**
     * Starts the relay test: hides the rate button, turns all nozzles off, waits 200 ms on the
     * calling thread, sets the turn-on direction and toggles the first enabled nozzle. That
     * nozzle's turned-on event starts the runTest chain. With no enabled nozzles the flags are set
     * but nothing is toggled.
     */
    public void startTest() {

        btnRateControlMode.setVisibility(View.GONE);
        mSprayController.turnAllNozzlesOff();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mTestModeOn = true;
        mTestStarted = true;
        mLastPinTestPosition = 0;
        if (mSprayController.enabledNozzles.size() > 0)
            mSprayController.toggleNozzleState(mSprayController.enabledNozzles.get(0));
        updateTestBtn();
        showRelayErrorMessage(false, null);
    }

    /**
     * Clears the test flags and position, turns all nozzles off and shows the rate button again
     * when the active configuration uses rate control. The test button label is refreshed either
     * way, even when no test was running.
     */
    public void stopTest() {

        if (mTestStarted) {
            mTestStarted = false;
            mTestModeOn = false;
            mLastPinTestPosition = 0;
            mSprayController.turnAllNozzlesOff();

            if (mSprayerConfigurationService.getActiveSprayingConfiguration().getUseRateControl())
                btnRateControlMode.setVisibility(View.VISIBLE);
        }

        updateTestBtn();

    }

    /**
     * The host passes in its own test button; without it, updateTestBtn has nothing to relabel.
     */
    public void initTestButtons(Button btnTestRelay) {
        mBtnTestRelay = btnTestRelay;
        mBtnTestRelay.setOnClickListener(onTestBtnClickedListener);
    }

    /**
     * The test button is blocked during bypass. Before starting or stopping a test it zeroes the
     * PWM rings and resets the indicators to off.
     */
    private View.OnClickListener onTestBtnClickedListener = (view) -> {

        if (isBypassEnabled()) {
            return;
        }

        resetPwmSolenoidViews();
        resetNozzleStates();

        if (mTestStarted) {
            stopTest();

        } else {
            startTest();
        }
    };

    private void updateTestBtn() {

        if (mBtnTestRelay != null)
            getActivity().runOnUiThread(() ->
                    mBtnTestRelay.setText(mTestStarted ? R.string.R_string_stop_test : R.string.test));
    }


    /**
     * Returns the bypass flag and shows a reminder toast when it is set, so every control guarded
     * by it gives feedback.
     */
    private boolean isBypassEnabled() {

        if (mBypassEnabled) {
            Toast.makeText(getContext(), R.string.turn_off_bypass_switch_msg,
                    Toast.LENGTH_SHORT).show();
        }

        return mBypassEnabled;
    }


    /**
     * Touches views, so it must run on the UI thread; background paths in this class call it
     * inside runOnUiThread blocks.
     */
    private void showRelayErrorMessage(boolean show, String message) {
        mTxtNozzleStatusError.setVisibility(show ? View.VISIBLE : View.GONE);
        mTxtNozzleStatusError.setText(show ? message : "");
    }

    /**
     * Leaving the screen cancels the amount stream, switches the controller to manual, copies the
     * totals into the work order and stops any test.
     */
    @Override
    public void onPause() {

        super.onPause();
        Log.e("NozzleStatusFragment", "OnPause Called");
        removeAmountObserver();

        if (mSprayController != null)
            mSprayController.setSprayControlToManual();

        updateChemicalUsage();
        stopTest();

    }

    /**
     * Slider progress is in tenths of a mile per hour, so 55 reads as 5.5 MPH. The label follows
     * every move; the controller gets the new speed and is asked for rate values only when the
     * drag ends.
     */
    private void initSpeedChangeListener() {

        mSeekBarAdjustSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTxtSpeed.setText("Speed(MPH): " + progress * 1.0 / 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSprayController.updateSpeed(getTestModeSpeed());
                mSprayController.getRateControlValues();
            }
        });
    }

    /**
     * Converts the slider's tenths of MPH to meters per second, the unit passed to updateSpeed.
     */
    private double getTestModeSpeed() {

        return Conversion.milesPerHourToMetersPerSecond(mSeekBarAdjustSpeed.getProgress() * 1.0 / 10);
    }


    /**
     * Sets the controller's test mode from the screen mode, then subscribes to the amount stream
     * on the computation scheduler unless a live subscription already exists. Latest-value
     * backpressure drops stale updates, and retry resubscribes after an error. The emitted values
     * are not used here.
     */
    void addAmountObserver() {

        if (mSprayController != null) {
            mSprayController.setTestMode(!fromSprayingActivity);

            if (mSprayAmountSubscription == null
                    || mSprayAmountSubscription.isUnsubscribed()) {

                mSprayAmountSubscription = mSprayController.getSprayAmountObserver()
                        .subscribeOn(Schedulers.computation())
                        .onBackpressureLatest()
                        .retry()
                        .subscribe();
            }
        }
    }


    /**
     * The subscription is cancelled but kept, so addAmountObserver sees it as unsubscribed and
     * makes a new one.
     */
    void removeAmountObserver() {
        if (mSprayAmountSubscription != null) {
            mSprayAmountSubscription.unsubscribe();
        }
    }


    /**
     * With a null or empty nozzle list the controller receives null.
     */
    @OnClick(R.id.btnPwmTest)
    public void onPwmTestClicked() {

        // Picks the nozzle just past the middle of the list. For example, with 10 nozzles it picks
        // index 6. Shorter lists fall back to the last nozzle.
        Nozzle nozzle = mNozzlesList != null && !mNozzlesList.isEmpty()
                ? mNozzlesList.get(Math.min((mNozzlesList.size() / 2) + 1, mNozzlesList.size() - 1)) : null;
        mSprayController.testPwm(nozzle);
    }

    /**
     * Amounts already stored on the work order. The live totals are these plus what the controller
     * reports for the current session.
     */
    double previousAmountApplied;
    double previousAmountBypassed;
    double totalAmountApplied;
    double totalAmountBypassed;

    /**
     * Background event posted to the UI thread. It shows flow, pressure and rate, and adds the
     * session gallons to the work order's earlier amounts: with 12.5 gallons stored and 3.0
     * reported, the sprayed total becomes 15.5.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RateControlValuesUpdate values) {

        if (!isAdded())
            return;

        getActivity().runOnUiThread(() -> {
            mTxtSolenoidFlow.setText("Flow(GPM): " + FormatHelper.formatToTwoDigits(values.requiredFlow));
            mTxtSolenoidPressure.setText("Pressure(PSI): " + FormatHelper.formatToTwoDigits(values.workingPressure));
            mTxtApplicationRate.setText("Rate(GPA): " + FormatHelper.formatToTwoDigits(values.currentApplicationRate));

            totalAmountApplied = previousAmountApplied + values.totalGallonsApplied;
            totalAmountBypassed = previousAmountBypassed + values.totalGallonsBypassed;

            mTxtAmountSprayed.setText("Amount sprayed(GAL): " + FormatHelper.formatToTwoDigits(totalAmountApplied));
            mTxtAmountBypassed.setText("Amount bypassed(GAL): " + FormatHelper.formatToTwoDigits(totalAmountBypassed));

        });

    }

    /**
     * Runs on the main thread once hardware details arrive. For a PWM rate controller the
     * controller is told first, with test mode meaning outside the spraying activity. Then, if
     * attached and supported, the rate area is reloaded, and in test mode with a positive slider
     * speed the speed is sent. Unsupported hardware gets a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayHardwareDetailsReady(SprayerHardwareDetailsReadyEvent event) {

        if (mSprayController.isPwmRateController()) {

            mSprayController.onPwmRateControllerDetected(!fromSprayingActivity);

            if (!isAdded())
                return;

            if (mSprayController.supportsPwmRateController()) {
                loadRateControllerView();

                if (fromSprayingActivity || getTestModeSpeed() <= 0) {
                    return;
                }

                mSprayController.updateSpeed(getTestModeSpeed());
            } else {
                Toast.makeText(getContext(), "Sprayer hardware does not support the selected rate controller",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sets each solenoid ring. A balanced load gives every ring the same partial percentage, so
     * 0.75 makes each ring 75. Otherwise rings fill in order: the first
     * entireRateControlSolenoidsNeeded rings get 100, the next gets the partial share and the rest
     * get 0. With 4 rings, 2 full and 0.4 partial, that gives 100, 100, 40, 0. The rate button
     * then follows isRateControlOn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwmRateControllerUsage(PWMSolenoidUsage solenoidUsage) {

        int solenoidsChecked = 0;

        if (solenoidUsage.balancedLoad) {
            int progress = (int) (solenoidUsage.partialRateNeeded * 100);

            while (solenoidsChecked < mLayoutPwmRateSolenoids.getChildCount()) {

                RingProgressBar progressBar = (RingProgressBar) mLayoutPwmRateSolenoids.getChildAt(solenoidsChecked);
                progressBar.setProgress(progress);
                solenoidsChecked++;
            }
        } else {

            while (solenoidsChecked < mLayoutPwmRateSolenoids.getChildCount()) {

                int progress;

                if (solenoidsChecked < solenoidUsage.entireRateControlSolenoidsNeeded) {

                    progress = 100;
                } else if (solenoidsChecked == solenoidUsage.entireRateControlSolenoidsNeeded) {

                    progress = (int) (solenoidUsage.partialRateNeeded * 100);
                } else {

                    progress = 0;
                }

                RingProgressBar progressBar = (RingProgressBar) mLayoutPwmRateSolenoids.getChildAt(solenoidsChecked);
                progressBar.setProgress(progress);
                solenoidsChecked++;
            }
        }

        updateMasterRateControlView(solenoidUsage.isRateControlOn);
    }

    /**
     * Zeroes every ring child and skips children that are not rings.
     */
    private void resetPwmSolenoidViews() {

        for (int i = 0; i < mLayoutPwmRateSolenoids.getChildCount(); i++) {

            View view = mLayoutPwmRateSolenoids.getChildAt(i);

            if (view instanceof RingProgressBar) {
                RingProgressBar progressBar = (RingProgressBar) view;
                progressBar.setProgress(0);
            }
        }

    }

    /**
     * The selection changes only when the fragment is attached and the rate button is visible, so
     * a hidden button keeps its state. Posting through runOnUiThread lets background handlers call
     * this.
     */
    public void updateMasterRateControlView(boolean isSelected) {

        if (!isAdded() || btnRateControlMode.getVisibility() != View.VISIBLE)
            return;

        getActivity().runOnUiThread(() -> {
            btnRateControlMode.setSelected(isSelected);
        });

    }

    /**
     * Seeds the earlier amounts from the work order, treating null as 0, and starts the totals
     * there. Pausing before any rate update therefore writes back the same values.
     */
    public void setWorkOrder(WorkOrder workOrder) {
        mWorkOrder = workOrder;

        previousAmountApplied = mWorkOrder.getAmountSprayed() == null ?
                0 : mWorkOrder.getAmountSprayed();
        previousAmountBypassed = mWorkOrder.getAmountBypassed() != null ?
                mWorkOrder.getAmountBypassed() : 0;

        totalAmountBypassed = previousAmountBypassed;
        totalAmountApplied = previousAmountApplied;
    }

    /**
     * Copies the running totals onto the work order object; with no work order set it does
     * nothing.
     */
    private void updateChemicalUsage() {

        if (mWorkOrder != null) {
            mWorkOrder.setAmountSprayed(totalAmountApplied);
            mWorkOrder.setAmountBypassed(totalAmountBypassed);
        }
    }


    /**
     * Shows every enabled nozzle as off, in both the model and the UI, without sending any relay
     * command. It clears warnings and the error text and deselects the rate button. Callers such
     * as the master switch send their own command afterwards.
     */
    private void resetNozzleStates() {

        mTxtNozzleStatusError.setText("");

        for (Nozzle n : mSprayController.enabledNozzles) {
            n.setState(Nozzle.NozzleState.OFF);

            NozzleIndicatorView nozzleView = getNozzleView(n.getRelay().pinPosition);
            if (nozzleView != null) {
                updateNozzleState(nozzleView, false);
                showNozzleWarning(nozzleView, false);
            }

            NozzleRateControlIndicatorView rateIconView = getNozzleRateControlView(n.getRelay().ratePinPosition);
            if (rateIconView != null) {
                updateNozzleState(rateIconView, false);
                showNozzleWarning(rateIconView, false);
            }


            updateMasterRateControlView(false);

        }
    }

}
