/*
 * Attaches the sync text, the configuration spinner, the optional error text and the sync progress
 * bar to SelectSprayerConfigurationStepFragment. It routes sync text clicks to onSyncTextClicked
 * and clears everything again in unbind, which may run only once.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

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

public class SelectSprayerConfigurationStepFragment_ViewBinding implements Unbinder {
  private SelectSprayerConfigurationStepFragment target;

  private View txtSyncView;

  @UiThread
  public SelectSprayerConfigurationStepFragment_ViewBinding(
      final SelectSprayerConfigurationStepFragment target, View source) {
    this.target = target;

    View view;
    // One lookup gives both the field and the click target; the raw view is kept so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.txtSync, "field 'mTxtSync' and method 'onSyncTextClicked'");
    target.mTxtSync = Utils.castView(view, R.id.txtSync, "field 'mTxtSync'", TextView.class);
    txtSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncTextClicked();
      }
    });
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerVehicleConfiguration, "field 'mSpinner'", Spinner.class);
    // This lookup is optional, so the field is null when the layout has no textSetupError,
    // matching the fragment's @Nullable field; the other lookups throw instead.
    target.mErrorTextView = Utils.findOptionalViewAsType(source, R.id.textSetupError, "field 'mErrorTextView'", TextView.class);
    target.mProgressSync = Utils.findRequiredViewAsType(source, R.id.progressSync, "field 'mProgressSync'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSprayerConfigurationStepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind throws before touching any field.
    this.target = null;

    target.mTxtSync = null;
    target.mSpinner = null;
    target.mErrorTextView = null;
    target.mProgressSync = null;

    txtSyncView.setOnClickListener(null);
    txtSyncView = null;
  }
}
