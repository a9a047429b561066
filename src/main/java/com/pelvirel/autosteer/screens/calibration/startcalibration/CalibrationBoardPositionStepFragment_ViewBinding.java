/*
 * Assigns the spinner and error text views of a CalibrationBoardPositionStepFragment from its
 * layout, failing if either id is missing or of another type. unbind clears both fields and throws
 * if called a second time.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CalibrationBoardPositionStepFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private CalibrationBoardPositionStepFragment target;

  @UiThread
  public CalibrationBoardPositionStepFragment_ViewBinding(CalibrationBoardPositionStepFragment target,
      View source) {
    this.target = target;

    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerBoardPositions, "field 'mSpinner'", Spinner.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrationBoardPositionStepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
    target.mErrorTextView = null;
  }
}
