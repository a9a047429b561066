package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.calibration.CalibrationMainActivity;
import com.pelvirel.widgets.StepperTextView;

/**
 * Hosts the calibration pages (CalibrationPagerAdapter) as child fragments, so each page reaches
 * it through getParentFragment(). A page tells through readyForNextStep when its step is done;
 * only then does continue move on, and after the last page the host shows the summary.
 */
public class CalibrationPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

	@BindView(R.id.text_back) public TextView mBackButton;

	@BindView(R.id.txt_current_step) public TextView mCurrentStepTextView;

	@BindView(R.id.txt_current_step_description) public TextView mCurrentStepDescriptionTextView;

	@BindView(R.id.txt_next_step) public TextView mNextStepTextView;

	@BindView(R.id.txt_next_step_description) public TextView mNextStepDescriptionTextView;

	@BindView(R.id.button_continue) public StepperTextView mContinueButton;

	@BindView(R.id.calibrationPager) public ViewPager mPager;

	private CalibrationPagerAdapter mAdapterViewPager;

	/**
	 * Readiness each page reported last, by page index, so going back and forth keeps it.
	 */
	private boolean[] mReadySteps;

	/**
	 * Titles of the steps, in page order; the last one is the summary that follows them.
	 */
	private static final int[] STEP_TITLES = {
			R.string.board_position,
			R.string.steering_type,
			R.string.calibration_step_board_offset,
			R.string.calibration_step_gyro,
			R.string.calibration_step_wheel_angle_sensor,
			R.string.calibration_step_hydraulic_valve,
			R.string.calibration_step_wheel_angle_sensor_test,
			R.string.calibration_step_summary
	};

	public static CalibrationPagerFragment newInstance() {
		return new CalibrationPagerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calibration_pager, container, false);
		ButterKnife.bind(this, view);
		// Child fragment manager: the pages find this fragment as their parent.
		mAdapterViewPager = new CalibrationPagerAdapter(getChildFragmentManager());
		mReadySteps = new boolean[mAdapterViewPager.getCount()];
		// Steps are done in order, so swiping is off and only continue and back change the page.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mPager.setAdapter(mAdapterViewPager);
		mPager.addOnPageChangeListener(this);
		updateStepState(0);
		return view;
	}

	/**
	 * Reports of pages other than the one shown are kept but leave continue as it is.
	 */
	public void readyForNextStep(int index, boolean isReady) {
		if (mReadySteps == null || index < 0 || index >= mReadySteps.length) {
			return;
		}
		mReadySteps[index] = isReady;
		if (mPager != null && index == mPager.getCurrentItem()) {
			mContinueButton.setEnableAndActivate(isReady);
		}
	}

	@OnClick(R.id.button_continue)
	public void moveToNextStep() {
		int current = mPager.getCurrentItem();
		BaseCalibrationFragment page = getPage(current);
		if (page != null) {
			page.stopCalibrationStep();
		}
		if (current == mAdapterViewPager.getCount() - 1) {
			((CalibrationMainActivity) getActivity()).showCalibrationSummary();
		} else {
			mPager.setCurrentItem(current + 1);
		}
	}

	@OnClick(R.id.text_back)
	public void moveToPreviousStep() {
		int current = mPager.getCurrentItem();
		if (current > 0) {
			BaseCalibrationFragment page = getPage(current);
			if (page != null) {
				page.stopCalibrationStep();
			}
			mPager.setCurrentItem(current - 1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateStepState(position);
		BaseCalibrationFragment page = getPage(position);
		if (page != null) {
			page.onCurrentItemVisible();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void updateStepState(int position) {
		mCurrentStepTextView.setText(String.valueOf(position + 1));
		mCurrentStepDescriptionTextView.setText(STEP_TITLES[position]);
		mNextStepTextView.setText(String.valueOf(position + 2));
		mNextStepDescriptionTextView.setText(STEP_TITLES[position + 1]);
		mBackButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		mContinueButton.setEnableAndActivate(mReadySteps[position]);
	}

	/**
	 * The page at a position, found by the tag the pager adapter gives it.
	 */
	private BaseCalibrationFragment getPage(int position) {
		Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.calibrationPager + ":" + position);
		return fragment instanceof BaseCalibrationFragment ? (BaseCalibrationFragment) fragment : null;
	}
}
