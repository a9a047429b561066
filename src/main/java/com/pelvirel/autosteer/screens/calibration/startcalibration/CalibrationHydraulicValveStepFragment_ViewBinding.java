/*
 * Binds the hydraulic valve fragment's fields to its layout: the constructor finds each required
 * view by id, casts it to the field's type and attaches debounced click listeners that call
 * autoValveGain and startDeadBand. unbind clears the fields and listeners and may run only once.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CalibrationHydraulicValveStepFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; null marks the binding as cleared.
	 */
	private CalibrationHydraulicValveStepFragment target;

	/**
	 * The two button views are held separately so their click listeners can be removed after the
	 * fragment's fields are nulled.
	 */
	private View viewStartValveGainAuto;

	private View viewStartDeadband;

	@UiThread
	public CalibrationHydraulicValveStepFragment_ViewBinding(final CalibrationHydraulicValveStepFragment target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing or of the wrong type, so a layout that drops one
		// of these ids fails at bind time instead of later with a null field.
		target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mStatusTextView'", TextView.class);
		target.mResultsTextView = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mResultsTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.button_start_valve_gain_auto, "field 'mButtonStartValveAutoGain' and method 'autoValveGain'");
		target.mButtonStartValveAutoGain = Utils.castView(view, R.id.button_start_valve_gain_auto, "field 'mButtonStartValveAutoGain'", Button.class);
		viewStartValveGainAuto = view;
		// autoValveGain takes no view argument, so the clicked view is not passed on, unlike
		// startDeadBand below.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.autoValveGain();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_start_deadband, "field 'mButtonStartDeadBand' and method 'startDeadBand'");
		target.mButtonStartDeadBand = Utils.castView(view, R.id.button_start_deadband, "field 'mButtonStartDeadBand'", Button.class);
		viewStartDeadband = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.startDeadBand(clickedView);
			}
		});
		target.mImgPhase1Success = Utils.findRequiredViewAsType(source, R.id.img_deadband_success, "field 'mImgPhase1Success'", ImageView.class);
		target.mImgPhase2Success = Utils.findRequiredViewAsType(source, R.id.img_valvegain_success, "field 'mImgPhase2Success'", ImageView.class);
		target.mValveGain = Utils.findRequiredViewAsType(source, R.id.txt_valve_gain, "field 'mValveGain'", TextView.class);
		target.mTxtViewDeadbandRight = Utils.findRequiredViewAsType(source, R.id.txt_right_dead_band, "field 'mTxtViewDeadbandRight'", TextView.class);
		target.mTxtViewDeadbandLeft = Utils.findRequiredViewAsType(source, R.id.txt_left_dead_band, "field 'mTxtViewDeadbandLeft'", TextView.class);
		target.mProgressDeadBand = Utils.findRequiredViewAsType(source, R.id.progress_deadband, "field 'mProgressDeadBand'", ProgressBar.class);
		target.mProgressValveGain = Utils.findRequiredViewAsType(source, R.id.progress_valvegain, "field 'mProgressValveGain'", ProgressBar.class);
		// Plain View with no cast; the fragment uses it as its bound-views check and as the
		// Snackbar anchor.
		target.mPhaseContainer = Utils.findRequiredView(source, R.id.phaseContainer, "field 'mPhaseContainer'");
	}

	@Override
	@CallSuper
	public void unbind() {
		CalibrationHydraulicValveStepFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so a repeated call hits the exception above.
		this.target = null;

		target.mStatusTextView = null;
		target.mResultsTextView = null;
		target.mButtonStartValveAutoGain = null;
		target.mButtonStartDeadBand = null;
		target.mImgPhase1Success = null;
		target.mImgPhase2Success = null;
		target.mValveGain = null;
		target.mTxtViewDeadbandRight = null;
		target.mTxtViewDeadbandLeft = null;
		target.mProgressDeadBand = null;
		target.mProgressValveGain = null;
		// Once nulled, the fragment's setUserVisibleHint skips its view work.
		target.mPhaseContainer = null;

		// Removing the listeners drops the anonymous classes' references to the fragment.
		viewStartValveGainAuto.setOnClickListener(null);
		viewStartValveGainAuto = null;
		viewStartDeadband.setOnClickListener(null);
		viewStartDeadband = null;
	}
}
