/*
 * Wires the gyro step fragment to its inflated layout: the constructor looks up each required view
 * by id, casts it into the fragment's fields and hooks the start button to startGyroCalibration,
 * and unbind undoes all of it once.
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

public class CalibrationGyroStepFragment_ViewBinding implements Unbinder {
	private CalibrationGyroStepFragment target;

	private View viewStartGyroPhase;

	@UiThread
	public CalibrationGyroStepFragment_ViewBinding(final CalibrationGyroStepFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent or the view has another type, so the
		// layout and the fragment's fields must stay in step.
		target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mStatusTextView'", TextView.class);
		target.mResultsTextView = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mResultsTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.button_start_gyro_phase, "field 'mButtonStartPhase' and method 'startGyroCalibration'");
		target.mButtonStartPhase = Utils.castView(view, R.id.button_start_gyro_phase, "field 'mButtonStartPhase'", Button.class);
		// Kept so unbind can detach the listener after the fragment's own field has been nulled.
		viewStartGyroPhase = view;
		// The debouncing listener drops a repeat click that arrives before the first one has been
		// handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.startGyroCalibration(clickedView);
			}
		});
		target.mImgPhase1Success = Utils.findRequiredViewAsType(source, R.id.img_phase1_success, "field 'mImgPhase1Success'", ImageView.class);
		target.mProgressPhase1 = Utils.findRequiredViewAsType(source, R.id.progress_phase1, "field 'mProgressPhase1'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CalibrationGyroStepFragment target = this.target;
		// A second unbind fails loudly instead of being ignored.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mStatusTextView = null;
		target.mResultsTextView = null;
		target.mButtonStartPhase = null;
		target.mImgPhase1Success = null;
		target.mProgressPhase1 = null;

		viewStartGyroPhase.setOnClickListener(null);
		viewStartGyroPhase = null;
	}
}
