/*
 * Connects the fragment's annotated fields to views of its inflated layout and releases them
 * again. The constructor looks up each required view by id, checks it against the field's type,
 * and routes the start button's clicks to startNextPhase through a debouncing listener. unbind
 * nulls every field and detaches that listener, and may run only once per binding.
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

public class CalibrationWheelAngleSensorStepFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where it also marks the binding as already released.
   */
  private CalibrationWheelAngleSensorStepFragment target;

  /**
   * Holds the start button so unbind can remove its click listener.
   */
  private View view2131296436;

  @UiThread
  public CalibrationWheelAngleSensorStepFragment_ViewBinding(
      final CalibrationWheelAngleSensorStepFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or of another type, so
    // the layout and the fragment's fields must stay in step.
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mStatusTextView'", TextView.class);
    target.mResultsTextView = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mResultsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_start_wheel_angle_phase, "field 'mButtonStartPhase' and method 'startNextPhase'");
    target.mButtonStartPhase = Utils.castView(view, R.id.button_start_wheel_angle_phase, "field 'mButtonStartPhase'", Button.class);
    view2131296436 = view;
    // Rapid repeated taps are filtered before reaching startNextPhase.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startNextPhase(clickedView);
      }
    });
    target.mImgPhase1Success = Utils.findRequiredViewAsType(source, R.id.img_phase1_success, "field 'mImgPhase1Success'", ImageView.class);
    target.mImgPhase2Success = Utils.findRequiredViewAsType(source, R.id.img_phase2_success, "field 'mImgPhase2Success'", ImageView.class);
    target.mImgPhase3Success = Utils.findRequiredViewAsType(source, R.id.img_phase3_success, "field 'mImgPhase3Success'", ImageView.class);
    target.mImgPhase4Success = Utils.findRequiredViewAsType(source, R.id.img_phase4_success, "field 'mImgPhase4Success'", ImageView.class);
    target.mProgressPhase1 = Utils.findRequiredViewAsType(source, R.id.progress_phase1, "field 'mProgressPhase1'", ProgressBar.class);
    target.mProgressPhase2 = Utils.findRequiredViewAsType(source, R.id.progress_phase2, "field 'mProgressPhase2'", ProgressBar.class);
    target.mProgressPhase3 = Utils.findRequiredViewAsType(source, R.id.progress_phase3, "field 'mProgressPhase3'", ProgressBar.class);
    target.mProgressPhase4 = Utils.findRequiredViewAsType(source, R.id.progress_phase4, "field 'mProgressPhase4'", ProgressBar.class);
    target.mTxtPhaseError = Utils.findRequiredViewAsType(source, R.id.txtPhaseError, "field 'mTxtPhaseError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrationWheelAngleSensorStepFragment target = this.target;
    // A second call fails, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTextView = null;
    target.mResultsTextView = null;
    target.mButtonStartPhase = null;
    target.mImgPhase1Success = null;
    target.mImgPhase2Success = null;
    target.mImgPhase3Success = null;
    target.mImgPhase4Success = null;
    target.mProgressPhase1 = null;
    target.mProgressPhase2 = null;
    target.mProgressPhase3 = null;
    target.mProgressPhase4 = null;
    target.mTxtPhaseError = null;

    // Removing the listener drops its hold on the fragment once the views are released.
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
  }
}
