package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the two steered-axle check boxes to the inflated layout and clears them on unbind.
 */
public class CalibrationSteeringTypeStepFragment_ViewBinding implements Unbinder {
	private CalibrationSteeringTypeStepFragment target;

	@UiThread
	public CalibrationSteeringTypeStepFragment_ViewBinding(CalibrationSteeringTypeStepFragment target, View source) {
		this.target = target;

		target.mFrontSteering = Utils.findRequiredViewAsType(source, R.id.chkFrontSteering, "field 'mFrontSteering'", CheckBox.class);
		target.mRearSteering = Utils.findRequiredViewAsType(source, R.id.chkRearSteering, "field 'mRearSteering'", CheckBox.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CalibrationSteeringTypeStepFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mFrontSteering = null;
		target.mRearSteering = null;
	}
}
