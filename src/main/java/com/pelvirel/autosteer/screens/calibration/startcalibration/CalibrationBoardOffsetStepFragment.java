/*
 * Runs the two-phase board offset calibration step inside the calibration pager. The user starts
 * phase 1 once a GPS heading is available. The button then lets phase 2 start only after the
 * vehicle, not reversing, has turned about 180 degrees. The CalibrationService reports the end of
 * each phase through the listener callbacks. After phase 2 the pitch and roll offsets are posted
 * on the event bus and the align roll offset is requested from hardware; its reply arrives as a
 * SteeringParameterGetEvent. Each result re-runs a range check that styles the results and tells
 * the parent pager whether the next step may be entered.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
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

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.services.CalibrationService;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.listeners.IGpsListener;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the service's board offset and error listener; onResume and setUserVisibleHint attach it
 * to the service that the base class creates.
 */
public class CalibrationBoardOffsetStepFragment extends BaseCalibrationFragment
        implements CalibrationService.BoardOffsetCalibrationListener, CalibrationService.CalibrationErrorListener {

    private final String TAG = CalibrationBoardOffsetStepFragment.class.getSimpleName();

    /**
     * Absolute roll or align roll offsets at or above this value fail the step: 9.99 passes, while
     * 10.0 and -10.0 do not.
     */
    public static final int ROLL_OFFSET_THRESHOLD = 10;    // degrees

    @BindView(R.id.textError)
    public TextView mStatusTextView;

    @BindView(R.id.textResults)
    public TextView mResultsTextView;

    @BindView(R.id.button_start_offset_phase)
    public Button mButtonStartPhase;

    @BindView(R.id.img_phase1_success)
    public ImageView mImgPhase1Success;

    @BindView(R.id.img_phase2_success)
    public ImageView mImgPhase2Success;

    @BindView(R.id.progress_phase1)
    public ProgressBar mProgressPhase1;

    @BindView(R.id.progress_phase2)
    public ProgressBar mProgressPhase2;

    @BindView(R.id.txtHeadingChange)
    public TextView mTxtHeadingChange;

    @BindView(R.id.txtAlignRollOffset)
    public TextView mTxtAlignRollOffset;

    /**
     * Page position read from the PAGE_INDEX argument and reported back to the parent pager with
     * each readiness decision.
     */
    private int mPageIndex;

    /**
     * Never set above 1; startNextPhase and the GPS listener branch on it.
     */
    private int mCurrentPhase;                  // 0 before phase 1 completes, 1 afterwards
    private double mCurrentHeading;             // latest GPS heading
    private double mStartingHeading = 0.0;      // heading when phase 1 completed
    private double mRollOffset;                 // Pitch & Roll Offset
    private double mPitchOffset;
    /**
     * Align roll offset read back from hardware after phase 2, rounded to four decimals; zeroed
     * whenever phase 1 is started.
     */
    private double mAlignRollOffset;
    /**
     * Gates checkIfReadyForNextStep, which leaves the pager's readiness untouched until phase 2
     * has reported.
     */
    private boolean mPhase2Completed;

    /**
     * Created only in setUserVisibleHint when the page becomes visible; it is null before that,
     * which the GpsEvent handler checks.
     */
    private GPSService mGpsService;

    /**
     * Stores the page index in the arguments so it survives the fragment being recreated; onCreate
     * reads it back, defaulting to 0.
     */
    public static CalibrationBoardOffsetStepFragment newInstance(int index) {
        CalibrationBoardOffsetStepFragment fragment = new CalibrationBoardOffsetStepFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageIndex = getArguments().getInt("PAGE_INDEX", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_calibration_offset, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns views and state to the layout shown before phase 1: progress bars hidden, ticks
     * invisible, the button reading start_phase_1, offsets zeroed and mPhase2Completed false. It
     * leaves the button's enabled state alone; the GPS listener sets that on its next update.
     */
    void resetState() {
        mProgressPhase1.setVisibility(View.GONE);
        mImgPhase1Success.setVisibility(View.INVISIBLE);
        mProgressPhase2.setVisibility(View.GONE);
        mImgPhase2Success.setVisibility(View.INVISIBLE);
        mButtonStartPhase.setText(R.string.start_phase_1);
        mButtonStartPhase.setVisibility(View.VISIBLE);
        mStatusTextView.setText("");
        mCurrentPhase = 0;
        mCurrentHeading = 0.0;
        mStartingHeading = 0.0;
        mRollOffset = 0.0;                  // Pitch & Roll Offset
        mPitchOffset = 0.0;
        mAlignRollOffset = 0.0;             // ...and Align Roll Offset
        mTxtAlignRollOffset.setText("");
        mResultsTextView.setText("");
        mTxtHeadingChange.setVisibility(View.GONE);
        mResultsTextView.setVisibility(View.GONE);
        mPhase2Completed = false;
    }

    @Override
    protected void registerForEventBus() {
        mEventBus.register(this);
    }

    @Override
    protected void unregisterForEventBus() {
        mEventBus.unregister(this);
    }

    /**
     * super.onResume must run first because it creates the CalibrationService whose listener
     * fields are set next; each resume builds a new service, so the listeners are reattached every
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();

        mCalibrationService.mBoardOffsetCalibrationListener = this;
        mCalibrationService.mCalibrationErrorListener = this;
        resetState();
    }

    /**
     * The first click clears earlier results and starts phase 1; after phase1Complete the same
     * button starts phase 2. The button is hidden until phase1Complete shows it again, which
     * blocks repeat starts while a phase runs.
     */
    @OnClick(R.id.button_start_offset_phase)
    public void startNextPhase(View view) {
        if (mCurrentPhase == 0) {
            mRollOffset = 0.0;
            mPitchOffset = 0.0;
            mAlignRollOffset = 0.0;
            mTxtAlignRollOffset.setText("");
            mResultsTextView.setText("");
            mProgressPhase1.setVisibility(View.VISIBLE);
            mCalibrationService.startBoardOffsetPhase1();
        } else {
            mProgressPhase2.setVisibility(View.VISIBLE);
            mCalibrationService.startBoardOffsetPhase2();
        }
        mButtonStartPhase.setVisibility(View.GONE);
        mTxtHeadingChange.setVisibility(View.GONE);
    }

    /**
     * Records the heading at this moment as the reference for the 180-degree turn and shows the
     * phase 2 button disabled; the GPS listener's phase 1 branch enables it once the turn is
     * within range.
     */
    @Override
    public void phase1Complete() {
        mCurrentPhase = 1;
        mStartingHeading = mCurrentHeading;
        mProgressPhase1.setVisibility(View.GONE);
        mImgPhase1Success.setVisibility(View.VISIBLE);
        mButtonStartPhase.setText(R.string.start_phase_2);
        mButtonStartPhase.setVisibility(View.VISIBLE);
        mButtonStartPhase.setEnabled(false);
    }

    /**
     * Stores and shows the offsets, posts them as ROLL_OFFSET and PITCH_OFFSET set requests, then
     * asks the hardware for ALIGN_ROLL_OFFSET. The check here uses whatever align value is held,
     * and onEvent repeats it when the reply comes.
     */
    @Override
    public void phase2Complete(double pitchOffset, double rollOffset) {
        mProgressPhase2.setVisibility(View.GONE);
        mImgPhase2Success.setVisibility(View.VISIBLE);
        mRollOffset = rollOffset;
        mPitchOffset = pitchOffset;

        String offsetResult = String.format(getString(R.string.calibration_pitchoffset_rolloffset_degrees), pitchOffset, rollOffset);
        mResultsTextView.setText(offsetResult);

        mEventBus.post(new SetSteeringParamValue(SteeringParamType.ROLL_OFFSET, rollOffset));
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.PITCH_OFFSET, pitchOffset));
        mPhase2Completed = true;

        VehicleConfigurationService vehicleConfigService = VehicleConfigurationServiceFactory.getInstance();
        vehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.ALIGN_ROLL_OFFSET);

        checkIfReadyForNextStep();
    }

    /**
     * Handles every steering parameter reply on the main thread; only ALIGN_ROLL_OFFSET is stored,
     * but each reply re-runs the check, which acts only after phase 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringParameterGetEvent event) {
        if (event.steeringParameterTypeCode == SteeringParamType.ALIGN_ROLL_OFFSET) {
            mAlignRollOffset = RoundHelper.roundToFourDecimals(event.steeringParameterValue);
            mTxtAlignRollOffset.setText(getString(R.string.align_roll_offset) + ": " + String.valueOf(mAlignRollOffset));
        }
        checkIfReadyForNextStep();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the service's error text in the status line; it does not stop a running phase or hide
     * its progress bar.
     */
    @Override
    public void handleError(String errorMsg) {
        mStatusTextView.setText(errorMsg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility can change without a pause or resume, so the state is reset here and the
        // listeners re-attached. A new GPSService is created on every such call. Before the first
        // onResume there is no service (and no bound views), and onResume resets the state itself.
        if (isVisibleToUser) {
            if (mCalibrationService != null) {
                resetState();
                mCalibrationService.mBoardOffsetCalibrationListener = this;
                mCalibrationService.mCalibrationErrorListener = this;
                checkIfReadyForNextStep();
            }
            mGpsService = new GPSService(mIGPSLIstener);
            mGpsService.enableUpdates();
        }
    }

    @Override
    public void onCurrentItemVisible() {
        checkIfReadyForNextStep();
    }

    /**
     * Builds the result text from the stored offsets and appends a hint for each offset that fails
     * the threshold. Example: pitch 1.2, roll -11.5 and align roll 3.0 give the
     * check_tix_installation hint, error styling and a not-ready signal; with roll -4.0 the text
     * is blue and the step is ready.
     */
    protected void checkIfReadyForNextStep() {
        if (mPhase2Completed) {
            String offsetResult = String.format(getString(R.string.calibration_pitchoffset_rolloffset_degrees), mPitchOffset, mRollOffset);
            boolean readyForNextStep = true;

            // check the range for Results
            if (Math.abs(mRollOffset) >= ROLL_OFFSET_THRESHOLD) {
                offsetResult += ("\n" + getString(R.string.check_tix_installation));
                readyForNextStep = false;
            }

            if (Math.abs(mAlignRollOffset) >= ROLL_OFFSET_THRESHOLD) {
                offsetResult = offsetResult + ("\n" + getString(R.string.check_gps_antenna_installation));
                readyForNextStep = false;
            }

            //Result and next button appearance; Error styling if out of range
            mResultsTextView.setText(offsetResult);
            mResultsTextView.setVisibility(View.VISIBLE);
            TextViewCompat.setTextAppearance(mResultsTextView, readyForNextStep ? R.style.BlueTextStyle : R.style.ErrorTextStyle);

            // Goes through the base class, which forwards it to the parent pager when that is a
            // CalibrationPagerFragment.
            readyForNextStep(mPageIndex, readyForNextStep);
        }
    }

    /**
     * Drives the start button from GPS updates: the button stays disabled while the fix is not
     * valid for steering, and otherwise the current phase decides.
     */
    IGpsListener mIGPSLIstener = new IGpsListener() {
        @Override
        public void handleGPSPositionUpdate(LatLng position, double heading, double speed) {

            // Returns before the heading is read, so an invalid fix leaves mCurrentHeading at its
            // last value.
            if (!mGpsService.isValidForSteering()) {
                mButtonStartPhase.setEnabled(false);
                mTxtHeadingChange.setVisibility(View.VISIBLE);
                mTxtHeadingChange.setText(R.string.unable_to_detect_gps_heading);
                mTxtHeadingChange.setTextColor(Color.RED);
                return;
            }

            // If we get a heading, use it
            if (heading > 0.0) {
                // A heading of 0 or below keeps the previous one, so a single missing reading does
                // not lose turn progress.
                mCurrentHeading = heading;
            }

            switch (mCurrentPhase) {
                case 0: {
                    // a heading is needed to enable Start button
                    if (mCurrentHeading > 0.0) {
                        mButtonStartPhase.setEnabled(true);
                        mTxtHeadingChange.setVisibility(View.GONE);
                    } else {
                        mButtonStartPhase.setEnabled(false);
                        mTxtHeadingChange.setVisibility(View.VISIBLE);
                        mTxtHeadingChange.setText(R.string.unable_to_detect_gps_heading);
                        mTxtHeadingChange.setTextColor(Color.RED);
                    }
                    break;
                }
                case 1: {
                    // only while waiting for phase 2 to be started: it may start once the vehicle has turned about 180 degrees
                    if (mButtonStartPhase.getText().toString().equalsIgnoreCase(getString(R.string.start_phase_2))
                            && mButtonStartPhase.getVisibility() == View.VISIBLE) {
                        // The absolute difference is converted with Math.toDegrees, so headings
                        // are handled as radians, and both window bounds are exclusive. Example:
                        // start 1.0 and current 4.1 give 3.1, about 177.6 degrees, which enables
                        // the button if speed is not negative; a difference of 3.0 gives about
                        // 171.9 and keeps the button disabled.
                        double deltaHeading = Math.abs(mStartingHeading - mCurrentHeading);
                        deltaHeading = Math.toDegrees(deltaHeading);
                        mTxtHeadingChange.setText(getString(R.string.turn_vehicle_180_degrees) +
                                ", " + getString(R.string.current) + ": " + String.format("%.2f", deltaHeading) + getString(R.string.degree_symbol));
                        mTxtHeadingChange.setVisibility(View.VISIBLE);
                        if (!isInReverse(speed) && (deltaHeading > 175 && deltaHeading < 185)) {
                            mButtonStartPhase.setEnabled(true);
                            mTxtHeadingChange.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        } else {
                            mButtonStartPhase.setEnabled(false);
                            mTxtHeadingChange.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void handleSpeedUpdate(double speed) {
        }

        @Override
        public void handleGPSStatusUpdate(long status) {
        }
    };

    /**
     * Only negative speed counts as reversing, so a vehicle at speed 0 with the right heading may
     * start phase 2.
     */
    private boolean isInReverse(double speed) {
        return speed < 0;
    }

    /**
     * Sticky, so the last GpsEvent posted is delivered on registration; events are dropped until
     * setUserVisibleHint has created the GPS service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final GpsEvent event) {
        if (mGpsService != null) {
            mGpsService.onEvent(event);
        }
    }
}
