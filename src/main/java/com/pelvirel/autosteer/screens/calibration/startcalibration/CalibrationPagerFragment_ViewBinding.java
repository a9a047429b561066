package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.StepperTextView;

/**
 * Binds the step header, the pager and the back and continue buttons, and wires their clicks.
 */
public class CalibrationPagerFragment_ViewBinding implements Unbinder {
  private CalibrationPagerFragment target;

  private View view_text_back;

  private View view_button_continue;

  @UiThread
  public CalibrationPagerFragment_ViewBinding(final CalibrationPagerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_back, "field 'mBackButton' and method 'moveToPreviousStep'");
    target.mBackButton = Utils.castView(view, R.id.text_back, "field 'mBackButton'", TextView.class);
    view_text_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToPreviousStep();
      }
    });
    target.mCurrentStepTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_step, "field 'mCurrentStepTextView'", TextView.class);
    target.mCurrentStepDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_step_description, "field 'mCurrentStepDescriptionTextView'", TextView.class);
    target.mNextStepTextView = Utils.findRequiredViewAsType(source, R.id.txt_next_step, "field 'mNextStepTextView'", TextView.class);
    target.mNextStepDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_next_step_description, "field 'mNextStepDescriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'mContinueButton' and method 'moveToNextStep'");
    target.mContinueButton = Utils.castView(view, R.id.button_continue, "field 'mContinueButton'", StepperTextView.class);
    view_button_continue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToNextStep();
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.calibrationPager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrationPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackButton = null;
    target.mCurrentStepTextView = null;
    target.mCurrentStepDescriptionTextView = null;
    target.mNextStepTextView = null;
    target.mNextStepDescriptionTextView = null;
    target.mContinueButton = null;
    target.mPager = null;

    view_text_back.setOnClickListener(null);
    view_text_back = null;
    view_button_continue.setOnClickListener(null);
    view_button_continue = null;
  }
}
