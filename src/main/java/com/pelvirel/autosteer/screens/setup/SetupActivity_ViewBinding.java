/*
 * Binds a SetupActivity's views and click handlers by resource id, in the Butter Knife Unbinder
 * pattern. The constructor looks up each required view under a root view, casts it into the
 * activity's fields, and attaches debouncing listeners that forward clicks to activity methods.
 * The four clicked views are also kept here so that unbind can detach their listeners. unbind
 * clears the activity's bound fields and those listeners, and it may run only once per binding.
 */
package com.pelvirel.autosteer.screens.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.StepperTextView;

public class SetupActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private SetupActivity target;

  /**
   * The four clicked views are held only so unbind can remove their listeners; the first two also
   * fill activity fields, while the last two are bound for clicks alone.
   */
  private View continueSetupView;
  private View startCalibrationView;
  private View skipDashboardView;
  private View cancelView;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be in
    // its window or the required-view lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view has the wrong type;
    // the quoted description names the field in that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.setupPager, "field 'mPager'", ViewPager.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'mBackButton'", TextView.class);
    target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.button_continue, "field 'mContinueButton'", StepperTextView.class);
    target.mCurrentStepTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_step, "field 'mCurrentStepTextView'", TextView.class);
    target.mCurrentStepDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_step_description, "field 'mCurrentStepDescriptionTextView'", TextView.class);
    target.mNextStepTextView = Utils.findRequiredViewAsType(source, R.id.txt_next_step, "field 'mNextStepTextView'", TextView.class);
    target.mNextStepDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.txt_next_step_description, "field 'mNextStepDescriptionTextView'", TextView.class);
    target.mSyncProgress = Utils.findRequiredViewAsType(source, R.id.progress_sync_wifi_vehicle, "field 'mSyncProgress'", ProgressBar.class);
    target.mSyncButton = Utils.findRequiredViewAsType(source, R.id.button_sync_wifi_vehicle, "field 'mSyncButton'", Button.class);
    target.setupCompleteView = Utils.findRequiredView(source, R.id.setup_complete_view, "field 'setupCompleteView'");
    // One lookup serves both a field and a click method, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_continue_setup, "field 'mValidationComplete' and method 'setupComplete'");
    target.mValidationComplete = Utils.castView(view, R.id.btn_continue_setup, "field 'mValidationComplete'", Button.class);
    continueSetupView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap calls setupComplete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupComplete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_calibration, "field 'mBtnStartVehicleCalibration' and method 'onStartCalibrationClicked'");
    target.mBtnStartVehicleCalibration = view;
    startCalibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartCalibrationClicked();
      }
    });
    // Bound only for its click method; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_skip_dashboard, "method 'skipToDashboard'");
    skipDashboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipToDashboard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelSetup'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike setupComplete and skipToDashboard, cancelSetup is called without the clicked
        // view.
        target.cancelSetup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    target.mPager = null;
    target.mBackButton = null;
    target.mContinueButton = null;
    target.mCurrentStepTextView = null;
    target.mCurrentStepDescriptionTextView = null;
    target.mNextStepTextView = null;
    target.mNextStepDescriptionTextView = null;
    target.mSyncProgress = null;
    target.mSyncButton = null;
    target.setupCompleteView = null;
    target.mValidationComplete = null;
    target.mBtnStartVehicleCalibration = null;

    // Each anonymous listener holds the activity, so removing it from the view drops that
    // reference along with the stored view.
    continueSetupView.setOnClickListener(null);
    continueSetupView = null;
    startCalibrationView.setOnClickListener(null);
    startCalibrationView = null;
    skipDashboardView.setOnClickListener(null);
    skipDashboardView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
