/*
 * Connects a CalibrationBoardOffsetStepFragment to its inflated layout. The constructor looks up
 * each view by id, assigns it to the fragment's fields and wires the start button's click to
 * startNextPhase; unbind undoes all of that and may be called only once.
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

public class CalibrationBoardOffsetStepFragment_ViewBinding implements Unbinder {
  private CalibrationBoardOffsetStepFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View buttonStartPhaseView;

  @UiThread
  public CalibrationBoardOffsetStepFragment_ViewBinding(final CalibrationBoardOffsetStepFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is missing or the
    // view has another type.
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mStatusTextView'", TextView.class);
    target.mResultsTextView = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mResultsTextView'", TextView.class);
    // The button is found first and then cast, because the same view serves both as the field and
    // as the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.button_start_offset_phase, "field 'mButtonStartPhase' and method 'startNextPhase'");
    target.mButtonStartPhase = Utils.castView(view, R.id.button_start_offset_phase, "field 'mButtonStartPhase'", Button.class);
    buttonStartPhaseView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps do
    // not call startNextPhase twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNextPhase(p0);
      }
    });
    target.mImgPhase1Success = Utils.findRequiredViewAsType(source, R.id.img_phase1_success, "field 'mImgPhase1Success'", ImageView.class);
    target.mImgPhase2Success = Utils.findRequiredViewAsType(source, R.id.img_phase2_success, "field 'mImgPhase2Success'", ImageView.class);
    target.mProgressPhase1 = Utils.findRequiredViewAsType(source, R.id.progress_phase1, "field 'mProgressPhase1'", ProgressBar.class);
    target.mProgressPhase2 = Utils.findRequiredViewAsType(source, R.id.progress_phase2, "field 'mProgressPhase2'", ProgressBar.class);
    target.mTxtHeadingChange = Utils.findRequiredViewAsType(source, R.id.txtHeadingChange, "field 'mTxtHeadingChange'", TextView.class);
    target.mTxtAlignRollOffset = Utils.findRequiredViewAsType(source, R.id.txtAlignRollOffset, "field 'mTxtAlignRollOffset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrationBoardOffsetStepFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTextView = null;
    target.mResultsTextView = null;
    target.mButtonStartPhase = null;
    target.mImgPhase1Success = null;
    target.mImgPhase2Success = null;
    target.mProgressPhase1 = null;
    target.mProgressPhase2 = null;
    target.mTxtHeadingChange = null;
    target.mTxtAlignRollOffset = null;

    // Clearing the listener drops the button's reference to the fragment held by the anonymous
    // listener.
    buttonStartPhaseView.setOnClickListener(null);
    buttonStartPhaseView = null;
  }
}
