/*
 * Connects SelectVehicleConfigurationStepFragment's fields to views in its root layout and routes
 * sync-button taps to onSyncTextClicked. unbind clears those references and the click listener.
 * The sync text, spinner and progress bar must exist in the layout, while the error text may be
 * absent and is then left null.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SelectVehicleConfigurationStepFragment_ViewBinding implements Unbinder {
  private SelectVehicleConfigurationStepFragment target;

  private View txtSyncView;

  @UiThread
  public SelectVehicleConfigurationStepFragment_ViewBinding(
      final SelectVehicleConfigurationStepFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txtSync, "field 'mTxtSync' and method 'onSyncTextClicked'");
    target.mTxtSync = Utils.castView(view, R.id.txtSync, "field 'mTxtSync'", TextView.class);
    txtSyncView = view;
    // DebouncingOnClickListener drops taps that follow each other too quickly, so a double tap
    // does not run onSyncTextClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncTextClicked();
      }
    });
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerVehicleConfiguration, "field 'mSpinner'", Spinner.class);
    target.mErrorTextView = Utils.findOptionalViewAsType(source, R.id.textSetupError, "field 'mErrorTextView'", TextView.class);
    target.mProgressSync = Utils.findRequiredViewAsType(source, R.id.progressSync, "field 'mProgressSync'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVehicleConfigurationStepFragment target = this.target;
    // target is cleared before the views are released, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtSync = null;
    target.mSpinner = null;
    target.mErrorTextView = null;
    target.mProgressSync = null;

    txtSyncView.setOnClickListener(null);
    txtSyncView = null;
  }
}
