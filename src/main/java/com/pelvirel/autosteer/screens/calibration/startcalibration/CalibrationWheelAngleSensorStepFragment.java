/*
 * Runs a four-phase wheel angle sensor calibration page inside a paged calibration flow. While the
 * page is visible it subscribes to the event bus and polls the wheel position: each WHEEL_POSITION
 * event stores the value, shows it and at once requests the next reading. The start button runs
 * the phase held in mCurrentPhase. Phases 1–3 ask the calibration service to capture max right,
 * max left and center; after 3 seconds on a shared handler each marks itself done and relabels the
 * button. Phase 4 starts an actuator test whose service callback finishes the page. A negative
 * reading blocks phases 1–3 with an indefinite red snackbar, and becoming visible or resuming
 * resets everything to phase 1.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.services.CalibrationService;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.widgets.CustomSnackbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalibrationWheelAngleSensorStepFragment extends BaseCalibrationFragment
        implements CalibrationService.WheelAngleSensorCalibrationListener, CalibrationService.CalibrationErrorListener {
    private final String TAG = "CalibrationBoardOffsetStepFragment";
    @BindView(R.id.textError)
    public TextView mStatusTextView;
    @BindView(R.id.textResults)
    public TextView mResultsTextView;
    @BindView(R.id.button_start_wheel_angle_phase)
    public Button mButtonStartPhase;
    @BindView(R.id.img_phase1_success)
    public ImageView mImgPhase1Success;
    @BindView(R.id.img_phase2_success)
    public ImageView mImgPhase2Success;
    @BindView(R.id.img_phase3_success)
    public ImageView mImgPhase3Success;
    @BindView(R.id.img_phase4_success)
    public ImageView mImgPhase4Success;
    @BindView(R.id.progress_phase1)
    public ProgressBar mProgressPhase1;
    @BindView(R.id.progress_phase2)
    public ProgressBar mProgressPhase2;
    @BindView(R.id.progress_phase3)
    public ProgressBar mProgressPhase3;
    @BindView(R.id.progress_phase4)
    public ProgressBar mProgressPhase4;
    @BindView(R.id.txtPhaseError)
    public TextView mTxtPhaseError;
    /**
     * Phase the start button runs next: 1–4 match the cases in startNextPhase, and 5 is set by the
     * actuator callback, after which clicks match no case and only hide the button.
     */
    private int mCurrentPhase = 1;
    /**
     * Latest wheel reading from the bus, zeroed by resetState; its sign drives the
     * wrong-installation check, so a reset page is not blocked until a negative reading arrives.
     */
    private double mCurrentWheelPosition;
    private double mCenterPosition;
    private VehicleConfigurationService mVehicleConfigurationService;
    /**
     * Shared by the three phase timers; clearing all its callbacks on pause or when hidden cancels
     * a running phase without marking it done.
     */
    private Handler mWheelPositionHandler;
    /**
     * Result of the last installation check, read after the switch in startNextPhase; phase 4 does
     * not re-check, so it keeps the false value left by a phase 3 that passed.
     */
    private boolean mIsWrongInstallation;
    private Snackbar mSnackBar;
    /**
     * These three runnables run on mWheelPositionHandler 3 s after their phase starts, each
     * advancing mCurrentPhase by one.
     */
    private Runnable mSetRightRunnable = new Runnable() {
        @Override
        public void run() {
            maxRightPositionSet();
        }
    };
    private Runnable mSetLeftRunnable = new Runnable() {
        @Override
        public void run() {
            maxLeftPositionSet();
        }
    };
    private Runnable mSetCenterRunnable = new Runnable() {
        @Override
        public void run() {
            centerPositionSet();
        }
    };
    /**
     * Last step of the page: stops polling by leaving the bus, marks phase 4 done, returns the
     * wheel to center and reports this page as ready. It is posted on its own Handler, so clearing
     * mWheelPositionHandler does not cancel it.
     */
    private Runnable resetWheelPositionToCenter = new Runnable() {
        @Override
        public void run() {
            unregisterForEventBus();
            mProgressPhase4.setVisibility(View.GONE);
            mImgPhase4Success.setVisibility(View.VISIBLE);
            mCalibrationService.resetWheelPositionToCenter();
            readyForNextStep(mPageIndex, true);
        }
    };
    /**
     * Position of this page in the flow, read in onCreate and passed to readyForNextStep.
     */
    private int mPageIndex;

    /**
     * @return a new instance of this fragment, adding the page index to its arguments bundle.
     */
    public static CalibrationWheelAngleSensorStepFragment newInstance(int pageIndex) {
        CalibrationWheelAngleSensorStepFragment pageFragment = new CalibrationWheelAngleSensorStepFragment();
        Bundle arguments = new Bundle();
        // The key must match the one read back in onCreate.
        arguments.putInt("PAGE_INDEX", pageIndex);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mEventBus must be set here before any register or unregister call; the handler binds to
        // the thread running onCreate, the main thread, so phase runnables touch views safely.
        mEventBus = ApplicationBus.getEventBus();
        mWheelPositionHandler = new Handler();
        mVehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
        Bundle arguments = getArguments();
        mPageIndex = arguments.getInt("PAGE_INDEX", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        View rootView = inflater.inflate(R.layout.layout_calibration_wheel_angle_sensor, container, false);
        // Fills the @BindView fields and wires the button's click to startNextPhase; those views
        // are null before this call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause mid-phase loses progress: pending completions are dropped and the service's
        // calibration data is cleared, and onResume restarts from phase 1.
        mWheelPositionHandler.removeCallbacksAndMessages(null);
        mCalibrationService.resetWheelAngleSensorCalibrationData();
    }

    @Override
    protected void registerForEventBus() {
        // Registers only while visible and not yet registered, then requests one reading; each
        // reply in onEvent requests the next, so this single call starts the polling loop.
        if (this.getUserVisibleHint() && !mEventBus.isRegistered(this)) {
            mEventBus.register(this);
            mVehicleConfigurationService.getWheelPosition();
        }
    }

    @Override
    protected void unregisterForEventBus() {
        // mEventBus is still null if the page is hidden before onCreate has run.
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }

    }

    @OnClick(R.id.button_start_wheel_angle_phase)
    public void startNextPhase(View view) {
        // With a reading of 0.2 in phase 1 the check passes, max right capture starts and 3 s
        // later phase 2 is offered; with -0.1 only the snackbar appears and the early return below
        // leaves the button visible for a retry.
        switch (mCurrentPhase) {
            case 1:
                if (!checkIfWrongInstallationDetected()) {
                    mProgressPhase1.setVisibility(View.VISIBLE);
                    mCalibrationService.startWheelSensorMaxRight();
                    mWheelPositionHandler.postDelayed(mSetRightRunnable, 3000);
                }
                break;
            case 2:
                if (!checkIfWrongInstallationDetected()) {
                    mProgressPhase2.setVisibility(View.VISIBLE);
                    mCalibrationService.startWheelSensorMaxLeft();
                    mWheelPositionHandler.postDelayed(mSetLeftRunnable, 3000);
                }
                break;
            case 3:
                if (!checkIfWrongInstallationDetected()) {
                    mProgressPhase3.setVisibility(View.VISIBLE);
                    mCalibrationService.startWheelSensorCenter();
                    mWheelPositionHandler.postDelayed(mSetCenterRunnable, 3000);
                }
                break;
            // Phase 4 skips the installation check; it ends through sensorAndActuatorInstallation,
            // not a timer.
            case 4:
                mProgressPhase4.setVisibility(View.VISIBLE);
                mCalibrationService.startActuatorTest();
                break;
        }
        if (mIsWrongInstallation) {
            return;
        }
        mTxtPhaseError.setVisibility(View.GONE);
        // Hiding the button until the phase's completion shows it again stops the same phase being
        // started twice; INVISIBLE keeps its layout space.
        mButtonStartPhase.setVisibility(View.INVISIBLE);
    }

    @Override
    public void handleError(String errorString) {
        // Service errors only change the status text; the phase state stays as it is.
        mStatusTextView.setText(errorString);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Nothing is reset, wired or registered while the calibration service is unset.
            if (mCalibrationService == null) {
                return;
            }
            resetState();
            // The service holds a single listener of each kind, so whichever page assigned last
            // receives the callbacks.
            mCalibrationService.mWheelAngleSensorCalibrationListener = this;
            mCalibrationService.mCalibrationErrorListener = this;
            registerForEventBus();
        } else {
            // Leaving the page closes a shown snackbar, cancels pending phase timers and stops
            // polling.
            if (mSnackBar != null && mSnackBar.isShown()) {
                mSnackBar.dismiss();
            }
            if (mWheelPositionHandler != null) {
                mWheelPositionHandler.removeCallbacksAndMessages(null);
            }
            unregisterForEventBus();
        }
    }

    /**
     * Needs bound views and a set service; it also zeroes the stored reading, so the installation
     * check passes until a new negative reading arrives.
     */
    void resetState() {
        mCalibrationService.prepareSystemForWheelAngleSensorCalibration();
        mProgressPhase1.setVisibility(View.GONE);
        mImgPhase1Success.setVisibility(View.INVISIBLE);
        mProgressPhase2.setVisibility(View.GONE);
        mImgPhase2Success.setVisibility(View.INVISIBLE);
        mProgressPhase3.setVisibility(View.GONE);
        mImgPhase3Success.setVisibility(View.INVISIBLE);
        mProgressPhase3.setVisibility(View.GONE);
        mImgPhase3Success.setVisibility(View.INVISIBLE);
        mProgressPhase4.setVisibility(View.GONE);
        mImgPhase4Success.setVisibility(View.INVISIBLE);
        mButtonStartPhase.setText(getString(R.string.start_phase) + " 1");
        mButtonStartPhase.setVisibility(View.VISIBLE);
        mTxtPhaseError.setVisibility(View.GONE);
        mCurrentPhase = 1;
        mResultsTextView.setText("");
        mCurrentWheelPosition = 0.0;
        mCenterPosition = 0.0;
    }

    /**
     * Completion of phase 3: the reading at this moment becomes the center position and phase 4 is
     * offered.
     */
    public void centerPositionSet() {
        mCurrentPhase = 4;
        mProgressPhase3.setVisibility(View.GONE);
        mImgPhase3Success.setVisibility(View.VISIBLE);
        mButtonStartPhase.setText(getString(R.string.start_phase) + " 4");
        mButtonStartPhase.setVisibility(View.VISIBLE);
        mCenterPosition = mCurrentWheelPosition;
    }

    /**
     * Completion of phase 2; offers phase 3.
     */
    public void maxLeftPositionSet() {
        mCurrentPhase = 3;
        mProgressPhase2.setVisibility(View.GONE);
        mImgPhase2Success.setVisibility(View.VISIBLE);
        mButtonStartPhase.setText(getString(R.string.start_phase) + " 3");
        mButtonStartPhase.setVisibility(View.VISIBLE);
    }

    /**
     * Completion of phase 1; offers phase 2.
     */
    public void maxRightPositionSet() {
        mCurrentPhase = 2;
        mProgressPhase1.setVisibility(View.GONE);
        mImgPhase1Success.setVisibility(View.VISIBLE);
        mButtonStartPhase.setText(getString(R.string.start_phase) + " 2");
        mButtonStartPhase.setVisibility(View.VISIBLE);
    }

    @Override
    public void sensorAndActuatorInstallation(double sensorAdc, double actuatorAdc) {
        // The actuator callback ends the flow; the two readings passed in are not used here.
        // Encoder pre-parameters are applied after 1 s and the page is completed after 1.5 s, so
        // they are applied before the wheel is centered.
        mCurrentPhase = 5;
        mCalibrationService.resetWheelAngleSensorCalibrationData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CalibrationWheelAngleSensorStepFragment.this.mCalibrationService.useEncoderPreParameters();
            }
        }, 1000);
        new Handler().postDelayed(resetWheelPositionToCenter, 1500);
    }

    void updateWheelPosition(double positionInRadians) {
        // The resource string is a format pattern taking the position as its argument.
        mResultsTextView.setText(String.format(getString(R.string.wheel_position), positionInRadians));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringParameterGetEvent event) {
        // Other parameter types are ignored and do not request another reading.
        if (event.steeringParameterTypeCode == SteeringParamType.WHEEL_POSITION) {
            mCurrentWheelPosition = event.steeringParameterValue;
            updateWheelPosition(event.steeringParameterValue);
            // Requesting again from inside the handler keeps the loop going; it stops only when
            // unregistering cuts off the replies.
            mVehicleConfigurationService.getWheelPosition();
        }
    }

    private boolean checkIfWrongInstallationDetected() {
        // A negative reading at the moment a phase is started counts as a wrong installation.
        // mIsWrongInstallation is re-evaluated on each check, so a corrected reading unblocks.
        mIsWrongInstallation = mCurrentWheelPosition < 0;
        if (mIsWrongInstallation) {
            // A new snackbar is made only if none is showing, so repeated taps on a blocked phase
            // do not stack them.
            if (mSnackBar == null || !mSnackBar.isShown()) {
                mSnackBar = Snackbar.make(mTxtPhaseError, R.string.wheel_angle_sensor_wrong_installation,
                        Snackbar.LENGTH_INDEFINITE);
                mSnackBar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_red_indicator));
                CustomSnackbar.addStyle(getContext(), mSnackBar).show();
            }
        }
        return mIsWrongInstallation;
    }

    @Override
    public void onCurrentItemVisible() {
        // Only prepares the service; unlike setUserVisibleHint it neither resets the UI nor
        // registers for the bus.
        mCalibrationService.prepareSystemForWheelAngleSensorCalibration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rewires the listeners and restarts from phase 1 but does not register for
        // the bus; polling restarts only through registerForEventBus.
        mCalibrationService.mWheelAngleSensorCalibrationListener = this;
        mCalibrationService.mCalibrationErrorListener = this;
        resetState();
    }
}
