package com.pelvirel.autosteer.screens.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the page's progress bar, selection spinner and error text to a view tree and clears them
 * again on unbind.
 */
public class FragmentSelectFirmwareDriver_ViewBinding implements Unbinder {
  private FragmentSelectFirmwareDriver target;

  @UiThread
  public FragmentSelectFirmwareDriver_ViewBinding(FragmentSelectFirmwareDriver target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.spinnerDriverSelection = Utils.findRequiredViewAsType(source, R.id.spinnerDriverSelection, "field 'spinnerDriverSelection'", Spinner.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSelectFirmwareDriver target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.spinnerDriverSelection = null;
    target.txtError = null;
  }
}
