/*
 * Connects the fragment's annotated view fields to views in its inflated layout and wires the
 * start and pause buttons to startTest and pauseTest. The constructor looks up each view by id and
 * throws if one is absent or of the wrong type. unbind reverses that, nulling each of those fields
 * and detaching both click listeners, and may run only once per binding.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class CalibrationWheelAngleSensorTestStepFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CalibrationWheelAngleSensorTestStepFragment target;

  /**
   * Button views kept so unbind can remove the click listeners set on them.
   */
  private View mStartButtonView;
  private View mPauseButtonView;

  /**
   * Must run on the UI thread with source as the inflated layout root; each required lookup fails
   * with the quoted field description when its id is missing.
   */
  @UiThread
  public CalibrationWheelAngleSensorTestStepFragment_ViewBinding(final CalibrationWheelAngleSensorTestStepFragment target,
      View source) {
    this.target = target;

    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textError, "field 'mStatusTextView'", TextView.class);
    target.mResultsTextView = Utils.findRequiredViewAsType(source, R.id.textResults, "field 'mResultsTextView'", TextView.class);
    // One lookup serves both the field and the click listener, hence the combined description.
    View startButtonView = Utils.findRequiredView(source, R.id.button_start_automated_tests, "field 'mButtonStart' and method 'startTest'");
    target.mButtonStart = Utils.castView(startButtonView, R.id.button_start_automated_tests, "field 'mButtonStart'", Button.class);
    mStartButtonView = startButtonView;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one quick double tap cannot start the test twice.
    startButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startTest(clickedView);
      }
    });
    View pauseButtonView = Utils.findRequiredView(source, R.id.button_pause_automated_tests, "field 'mButtonPause' and method 'pauseTest'");
    target.mButtonPause = Utils.castView(pauseButtonView, R.id.button_pause_automated_tests, "field 'mButtonPause'", Button.class);
    mPauseButtonView = pauseButtonView;
    pauseButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is not forwarded because pauseTest takes no arguments.
        target.pauseTest();
      }
    });
    target.mPass1 = Utils.findRequiredViewAsType(source, R.id.txt_pass1_result, "field 'mPass1'", TextView.class);
    target.mPass2 = Utils.findRequiredViewAsType(source, R.id.txt_pass2_result, "field 'mPass2'", TextView.class);
    target.mPass3 = Utils.findRequiredViewAsType(source, R.id.txt_pass3_result, "field 'mPass3'", TextView.class);
    target.mPass4 = Utils.findRequiredViewAsType(source, R.id.txt_pass4_result, "field 'mPass4'", TextView.class);
    target.mPass5 = Utils.findRequiredViewAsType(source, R.id.txt_pass5_result, "field 'mPass5'", TextView.class);
    target.mPass6 = Utils.findRequiredViewAsType(source, R.id.txt_pass6_result, "field 'mPass6'", TextView.class);
    target.mRingProgressBar1 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar1, "field 'mRingProgressBar1'", RingProgressBar.class);
    target.mRingProgressBar2 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar2, "field 'mRingProgressBar2'", RingProgressBar.class);
    target.mRingProgressBar3 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar3, "field 'mRingProgressBar3'", RingProgressBar.class);
    target.mRingProgressBar4 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar4, "field 'mRingProgressBar4'", RingProgressBar.class);
    target.mRingProgressBar5 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar5, "field 'mRingProgressBar5'", RingProgressBar.class);
    target.mRingProgressBar6 = Utils.findRequiredViewAsType(source, R.id.ringProgressBar6, "field 'mRingProgressBar6'", RingProgressBar.class);
    target.mRingProgressBar = Utils.findRequiredViewAsType(source, R.id.ringProgressBar, "field 'mRingProgressBar'", RingProgressBar.class);
    // The menu and map container are bound as plain View, so no cast is done.
    target.mMenuView = Utils.findRequiredView(source, R.id.menuView, "field 'mMenuView'");
    target.mMapContainerView = Utils.findRequiredView(source, R.id.mapContainerView, "field 'mMapContainerView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    CalibrationWheelAngleSensorTestStepFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTextView = null;
    target.mResultsTextView = null;
    target.mButtonStart = null;
    target.mButtonPause = null;
    target.mPass1 = null;
    target.mPass2 = null;
    target.mPass3 = null;
    target.mPass4 = null;
    target.mPass5 = null;
    target.mPass6 = null;
    target.mRingProgressBar1 = null;
    target.mRingProgressBar2 = null;
    target.mRingProgressBar3 = null;
    target.mRingProgressBar4 = null;
    target.mRingProgressBar5 = null;
    target.mRingProgressBar6 = null;
    target.mRingProgressBar = null;
    target.mMenuView = null;
    target.mMapContainerView = null;

    // Clearing the listeners stops the buttons holding references back to this binding and its
    // fragment.
    mStartButtonView.setOnClickListener(null);
    mStartButtonView = null;
    mPauseButtonView.setOnClickListener(null);
    mPauseButtonView = null;
  }
}
