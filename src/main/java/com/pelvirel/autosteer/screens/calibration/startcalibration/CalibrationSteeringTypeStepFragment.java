package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;

/**
 * One page of the calibration pager: the steered axles of the vehicle, front, rear or both,
 * sent to the vehicle as its steering type. The step is done once one of them is chosen.
 */
public class CalibrationSteeringTypeStepFragment extends BaseCalibrationFragment implements CompoundButton.OnCheckedChangeListener {

	@BindView(R.id.chkFrontSteering)
	public CheckBox mFrontSteering;

	@BindView(R.id.chkRearSteering)
	public CheckBox mRearSteering;

	private int mPageIndex;

	public static CalibrationSteeringTypeStepFragment newInstance(int pageIndex) {
		CalibrationSteeringTypeStepFragment fragment = new CalibrationSteeringTypeStepFragment();
		Bundle args = new Bundle();
		args.putInt("PAGE_INDEX", pageIndex);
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
		View view = inflater.inflate(R.layout.layout_calibration_steering_type, container, false);
		ButterKnife.bind(this, view);
		mFrontSteering.setOnCheckedChangeListener(this);
		mRearSteering.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	protected void registerForEventBus() {
	}

	@Override
	protected void unregisterForEventBus() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mFrontSteering.isChecked() || mRearSteering.isChecked()) {
			mCalibrationService.setSteeringType(mFrontSteering.isChecked(), mRearSteering.isChecked());
		}
		checkIfReadyForNextStep();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onCurrentItemVisible();
		}
	}

	@Override
	public void onCurrentItemVisible() {
		checkIfReadyForNextStep();
	}

	protected void checkIfReadyForNextStep() {
		if (mFrontSteering != null) {
			readyForNextStep(mPageIndex, mFrontSteering.isChecked() || mRearSteering.isChecked());
		}
	}
}
