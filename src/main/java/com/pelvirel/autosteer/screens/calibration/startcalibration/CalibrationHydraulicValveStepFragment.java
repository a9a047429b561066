/*
 * Runs the hydraulic valve page, which holds two tests: a deadband test that measures left and
 * right valve deadband, and an automatic gain test that finds the actuator Kp. Starting values
 * come from the vehicle configuration service, and the calibration service streams readings back
 * through the listener callbacks, which refresh the text views. Each start button also stops its
 * test, and starting one test hides the other's button. The page reports ready only when both
 * tests have completed since the last reset, and completing the gain test publishes all three
 * values on the event bus.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.pelvirel.R;
import com.pelvirel.autosteer.services.CalibrationService;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.widgets.CustomSnackbar;

public class CalibrationHydraulicValveStepFragment extends BaseCalibrationFragment implements CalibrationService.CalibrationErrorListener, CalibrationService.HydraulicValveCalibrationListener {

	private static final String TAG = "HydraulicValveStep";
	@BindView(R.id.textResults)
	public TextView mResultsTextView;
	@BindView(R.id.textError)
	public TextView mStatusTextView;
	@BindView(R.id.button_start_valve_gain_auto)
	public Button mButtonStartValveAutoGain;
	@BindView(R.id.button_start_deadband)
	public Button mButtonStartDeadBand;
	@BindView(R.id.img_deadband_success)
	public ImageView mImgPhase1Success;
	@BindView(R.id.img_valvegain_success)
	public ImageView mImgPhase2Success;
	@BindView(R.id.phaseContainer)
	public View mPhaseContainer;
	@BindView(R.id.txt_valve_gain)
	public TextView mValveGain;
	@BindView(R.id.txt_right_dead_band)
	public TextView mTxtViewDeadbandRight;
	@BindView(R.id.txt_left_dead_band)
	public TextView mTxtViewDeadbandLeft;
	@BindView(R.id.progress_deadband)
	public ProgressBar mProgressDeadBand;
	@BindView(R.id.progress_valvegain)
	public ProgressBar mProgressValveGain;
	/**
	 * Values shown on the page; seeded from configuration in onCreate and overwritten by test
	 * callbacks, so they persist across resets.
	 */
	private double mKpValue;
	private double mDeadBandLeft;
	private double mDeadBandRight;
	/**
	 * Completion flags are cleared by resetState, so after any reset both tests must run again
	 * before the page is ready.
	 */
	private boolean mIsDeadbandTestCompleted;
	private boolean mIsGainTestCompleted;
	/**
	 * Running flags decide whether a button press starts or stops its test; resetState clears
	 * mIsGainTestStarted but not mDeadBandStarted.
	 */
	private boolean mIsGainTestStarted;
	private boolean mDeadBandStarted;
	private int mPageIndex;
	private VehicleConfigurationService mVehicleConfigurationService;

	public static CalibrationHydraulicValveStepFragment newInstance(int pageIndex) {
		CalibrationHydraulicValveStepFragment initCalibrationFragment = new CalibrationHydraulicValveStepFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("PAGE_INDEX", pageIndex);
		initCalibrationFragment.setArguments(args);
		return initCalibrationFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
		mDeadBandRight = mVehicleConfigurationService.mDeadbandRight;
		mDeadBandLeft = mVehicleConfigurationService.mDeadbandLeft;
		// The cast truncates the configured gain before it is stored as a double, e.g. 2.7 becomes
		// 2.0.
		mKpValue = (int) mVehicleConfigurationService.mActuatorKp;
		mPageIndex = getArguments().getInt("PAGE_INDEX", 0);
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		View view = pInflater.inflate(R.layout.layout_calibration_valve, pContainer, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	protected void registerForEventBus() {

	}

	@Override
	protected void unregisterForEventBus() {

	}


	void resetState() {
		// Returns every indicator to idle and shows the held values, which after a finished test
		// are the measured ones, not the configured ones.
		mProgressDeadBand.setVisibility(View.INVISIBLE);
		mProgressValveGain.setVisibility(View.INVISIBLE);
		mImgPhase1Success.setVisibility(View.INVISIBLE);
		mImgPhase2Success.setVisibility(View.INVISIBLE);
		mButtonStartDeadBand.setVisibility(View.VISIBLE);
		mButtonStartValveAutoGain.setVisibility(View.VISIBLE);
		mStatusTextView.setText("");
		mTxtViewDeadbandLeft.setText(String.valueOf(mDeadBandLeft));
		mTxtViewDeadbandRight.setText(String.valueOf(mDeadBandRight));
		mValveGain.setText(String.valueOf(mKpValue));
		mIsDeadbandTestCompleted = false;
		mIsGainTestCompleted = false;
		mIsGainTestStarted = false;
		mButtonStartValveAutoGain.setText(getString(R.string.start_valve_gain));
		mButtonStartDeadBand.setText(R.string.start_deadband);
	}

	@Override
	public void handleError(String statusMsg) {
		mStatusTextView.setText(statusMsg);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the first onResume there is no service (and no bound views); onResume then
		// resets the state, registers the listeners and applies the encoder pre-parameters.
		if (isVisibleToUser && mCalibrationService != null) {
			// mPhaseContainer is non-null only while views are bound, so it serves as the check
			// that views exist.
			if (mPhaseContainer != null) {
				resetState();
			}
			mCalibrationService.mHydraulicValveCalibrationListener = this;
			mCalibrationService.mCalibrationErrorListener = this;
			// Runs even without views, so the service switches to encoder pre-parameters whenever
			// the page becomes visible.
			mCalibrationService.useEncoderPreParameters();
			if (mPhaseContainer != null) {
				// Snackbar.make needs a view to anchor to, hence the second check.
				showRecenterWheelMessage();
			}
		}
	}

	private void showRecenterWheelMessage() {

		final Snackbar message = Snackbar.make(mPhaseContainer, R.string.recenter_vehicle_wheel_position_msg, Snackbar.LENGTH_LONG);
		CustomSnackbar.addStyle(getContext(), message).show();
	}

	@Override
	public void deadBandRightComplete(double rightDeadBand) {
		mDeadBandRight = rightDeadBand;
		mTxtViewDeadbandRight.setText(String.valueOf(mDeadBandRight));
	}

	@Override
	public void deadBandLeftComplete(double leftDeadBand, boolean isComplete) {
		// Intermediate left readings arrive through deadBandUpdate with isComplete false; only the
		// final call marks the test done and brings back the gain button.
		mDeadBandLeft = leftDeadBand;
		mTxtViewDeadbandLeft.setText(String.valueOf(mDeadBandLeft));
		if (isComplete) {
			mProgressDeadBand.setVisibility(View.INVISIBLE);
			mImgPhase1Success.setVisibility(View.VISIBLE);
			mButtonStartDeadBand.setText(R.string.start_deadband);
			mDeadBandStarted = false;
			mButtonStartValveAutoGain.setVisibility(View.VISIBLE);
			mIsDeadbandTestCompleted = true;
			checkIfReadyForNextStep();
		}
	}


	@Override
	public void controllerTestComplete(double actuatorI, double actuatorD) {

	}

	@Override
	public void deadBandUpdate(double directionDetected, double value) {
		// Readings that arrive after the test was stopped are ignored.
		if (mDeadBandStarted) {
			// Exact comparison: a direction of 1.0 updates the right side, any other value such as
			// 0.0 or -1.0 updates the left.
			if (directionDetected == 1.0) {  // 1 : right, otherwise left
				deadBandRightComplete(value);
			} else {
				deadBandLeftComplete(value, false);
			}
		}
	}

	@Override
	public void updateGainValue(double newGainValue) {
		mKpValue = newGainValue;
		mValveGain.setText(String.valueOf(mKpValue));
	}

	@Override
	public void gainTestComplete(double newKpValue) {
		mKpValue = newKpValue;
		mValveGain.setText(String.valueOf(mKpValue));
		mButtonStartDeadBand.setVisibility(View.VISIBLE);
		mButtonStartValveAutoGain.setVisibility(View.VISIBLE);
		// publish the new steering parameters
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.DEADBAND_LEFT, mDeadBandLeft));
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.DEADBAND_RIGHT, mDeadBandRight));
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.ACTUATOR_KP, mKpValue));
		mIsGainTestStarted = false;
		mIsGainTestCompleted = true;
		mProgressValveGain.setVisibility(View.INVISIBLE);
		mImgPhase2Success.setVisibility(View.VISIBLE);
		mButtonStartValveAutoGain.setText(getString(R.string.start_valve_gain));
		checkIfReadyForNextStep();
	}


	@OnClick(R.id.button_start_deadband)
	public void startDeadBand(View pView) {
		// One button both starts and stops; the running flag picks the branch.
		if (!mDeadBandStarted) {
			mDeadBandStarted = true;
			mIsDeadbandTestCompleted = false;
			// Readiness is withdrawn as soon as a test restarts, even if both had completed.
			readyForNextStep(mPageIndex, false);
			mProgressDeadBand.setVisibility(View.VISIBLE);
			mImgPhase1Success.setVisibility(View.INVISIBLE);
			mButtonStartDeadBand.setText(R.string.stop_deadband);
			// Hiding the other test's button keeps the two tests from being started together.
			mButtonStartValveAutoGain.setVisibility(View.INVISIBLE);
			mCalibrationService.sendStartValveDeadBandCalibration();
		} else {
			stopDeadBandCalibration();
		}
	}

	@OnClick(R.id.button_start_valve_gain_auto)
	public void autoValveGain() {
		if (!mIsGainTestStarted) {
			mIsGainTestStarted = true;
			mIsGainTestCompleted = false;
			readyForNextStep(mPageIndex, false);
			mButtonStartDeadBand.setVisibility(View.INVISIBLE);
			mImgPhase2Success.setVisibility(View.INVISIBLE);
			mButtonStartValveAutoGain.setText(R.string.stop_valve_gain);
			mProgressValveGain.setVisibility(View.VISIBLE);
			mCalibrationService.sendStartActuatorGainTest();
		} else {
			stopAutoValveGain();
		}
	}

	private void stopDeadBandCalibration() {
		mButtonStartValveAutoGain.setVisibility(View.VISIBLE);
		mProgressDeadBand.setVisibility(View.INVISIBLE);
		mButtonStartDeadBand.setText(R.string.start_deadband);
		mCalibrationService.sendStartValveDeadBandCalibration();
		// Clearing the flag makes the next press start a fresh test and makes deadBandUpdate
		// ignore late readings.
		mDeadBandStarted = false;
	}

	private void stopAutoValveGain() {
		mButtonStartDeadBand.setVisibility(View.VISIBLE);
		mProgressValveGain.setVisibility(View.INVISIBLE);
		mButtonStartValveAutoGain.setText(R.string.start_valve_gain);
		mCalibrationService.sendStartActuatorGainTest();
		// Clearing the flag makes the next press start a fresh gain test.
		mIsGainTestStarted = false;
	}

	@Override
	public void onCurrentItemVisible() {
		// This method will be called when the current page's fragment is visible.
		checkIfReadyForNextStep();
		// Re-applied on every page change, since another step may have changed the service's
		// parameters.
		mCalibrationService.useEncoderPreParameters();
	}

	protected void checkIfReadyForNextStep() {
		if (mIsDeadbandTestCompleted && mIsGainTestCompleted) {
			readyForNextStep(mPageIndex, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops whichever test is running so the page is not left with a test flagged as started.
		stopCalibrationStep();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Views are bound here, so reset and listener registration run without the checks used in
		// setUserVisibleHint.
		resetState();
		mCalibrationService.mHydraulicValveCalibrationListener = this;
		mCalibrationService.mCalibrationErrorListener = this;
		mCalibrationService.useEncoderPreParameters();
	}

	@Override
	public void stopCalibrationStep() {
		// Only one branch runs; the buttons let only one test be started at a time.
		if (mDeadBandStarted) {
			stopDeadBandCalibration();
		} else if (mIsGainTestStarted) {
			stopAutoValveGain();
		}
	}
}
