/*
 * Drives the gyro-bias calibration page of the calibration pager. Resuming, or becoming visible
 * after the first resume, makes the fragment the calibration service's gyro and error listener and
 * returns the views to idle. The start button asks the service for a bias measurement and blocks
 * the pager from moving on meanwhile. When the service reports the three axis biases, they are
 * displayed, posted on the event bus as steering parameters, and the page is marked ready. The
 * completion flag outlives view resets, so coming back to the page keeps it ready.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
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

public class CalibrationGyroStepFragment extends BaseCalibrationFragment implements CalibrationService.GyroBiasCalibrationListener, CalibrationService.CalibrationErrorListener {

	/**
	 * Set only by gyroCalibrationComplete and cleared by a new start; resetState leaves it
	 * untouched, so readiness survives a revisit.
	 */
	private boolean mIsGyroCalibrationComplete;
	@BindView(R.id.progress_phase1)
	public ProgressBar mProgressPhase1;
	@BindView(R.id.img_phase1_success)
	public ImageView mImgPhase1Success;
	@BindView(R.id.textError)
	public TextView mStatusTextView;
	@BindView(R.id.textResults)
	public TextView mResultsTextView;
	@BindView(R.id.button_start_gyro_phase)
	public Button mButtonStartPhase;
	/**
	 * Pager position handed to readyForNextStep so the host knows which page's readiness changed.
	 */
	private int mPageIndex;
	private final String TAG = "CalibrationBoardOffsetStepFragment";


	public static CalibrationGyroStepFragment newInstance(int pageIndex) {
		CalibrationGyroStepFragment initCalibrationFragment = new CalibrationGyroStepFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("PAGE_INDEX", pageIndex);
		initCalibrationFragment.setArguments(args);
		return initCalibrationFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 if the argument is missing; newInstance supplies it.
		mPageIndex = getArguments().getInt("PAGE_INDEX", 0);
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		View view = pInflater.inflate(R.layout.layout_calibration_gyro, pContainer, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void registerForEventBus() {

	}

	@Override
	protected void unregisterForEventBus() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// The service keeps a single reference per listener kind, so the step fragment that
		// assigned last receives the callbacks; assigning here reclaims them for this page.
		mCalibrationService.mGyroBiasCalibrationListener = this;
		mCalibrationService.mCalibrationErrorListener = this;
		resetState();
	}

	@OnClick(R.id.button_start_gyro_phase)
	public void startGyroCalibration(View pView) {
		// Readiness is withdrawn first so the pager cannot advance while a new measurement runs,
		// even after an earlier success.
		mIsGyroCalibrationComplete = false;
		readyForNextStep(mPageIndex, false);
		mProgressPhase1.setVisibility(View.VISIBLE);
		mCalibrationService.startGyroBiasCalibration();
		// INVISIBLE keeps the button's space in the layout; only resetState shows it again.
		mButtonStartPhase.setVisibility(View.INVISIBLE);
	}


	@Override
	public void handleError(String statusMsg) {
		// The message stays until resetState clears it.
		mStatusTextView.setText(statusMsg);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the first onResume there is no service (and no bound views); onResume then
		// registers the listeners and resets the state itself.
		if (isVisibleToUser && mCalibrationService != null) {
			mCalibrationService.mGyroBiasCalibrationListener = this;
			mCalibrationService.mCalibrationErrorListener = this;
			if (getView() != null) {
				resetState();
			}
		}

	}

	void resetState() {
		mProgressPhase1.setVisibility(View.GONE);
		mImgPhase1Success.setVisibility(View.INVISIBLE);
		mButtonStartPhase.setVisibility(View.VISIBLE);
		mStatusTextView.setText("");
	}

	@Override
	public void gyroCalibrationComplete(double xBias, double yBias, double zBias) {
		mProgressPhase1.setVisibility(View.GONE);
		mImgPhase1Success.setVisibility(View.VISIBLE);
		// The format string receives the x, y and z biases in that order.
		mResultsTextView.setText(String.format(getString(R.string.calibration_bias), xBias, yBias, zBias));

		// Each axis goes out as a separate SetSteeringParamValue message.
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.GYRO_X_BIAS, xBias));
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.GYRO_Y_BIAS, yBias));
		mEventBus.post(new SetSteeringParamValue(SteeringParamType.GYRO_Z_BIAS, zBias));
		mIsGyroCalibrationComplete = true;
		checkIfReadyForNextStep();
	}

	@Override
	public void onCurrentItemVisible() {
		// Re-announces readiness when the page becomes current, so an earlier successful run still
		// lets the user move on.
		checkIfReadyForNextStep();
	}

	protected void checkIfReadyForNextStep() {
		if (mIsGyroCalibrationComplete) {
			readyForNextStep(mPageIndex, true);
		}
	}

}
