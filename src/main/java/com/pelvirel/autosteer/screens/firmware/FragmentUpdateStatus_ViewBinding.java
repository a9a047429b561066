/*
 * Connects FragmentUpdateStatus's five text views, its progress bar and its root view to the views
 * in a given layout, and clears them again through the Unbinder interface.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class FragmentUpdateStatus_ViewBinding implements Unbinder {
  private FragmentUpdateStatus target;

  @UiThread
  public FragmentUpdateStatus_ViewBinding(FragmentUpdateStatus target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the message.
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtDriver = Utils.findRequiredViewAsType(source, R.id.txt_driver, "field 'txtDriver'", TextView.class);
    target.txtFirmware = Utils.findRequiredViewAsType(source, R.id.txt_firmware, "field 'txtFirmware'", TextView.class);
    target.lblUpdating = Utils.findRequiredViewAsType(source, R.id.lblUpdating, "field 'lblUpdating'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTxtPercentageCompleted = Utils.findRequiredViewAsType(source, R.id.txt_progress_percentage, "field 'mTxtPercentageCompleted'", TextView.class);
    // The root view is used only as a plain View, so no type check is made; it anchors the
    // snackbar and the delayed close.
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUpdateStatus target = this.target;
    // A second unbind throws; the target reference is dropped before the fields, so the binding
    // holds nothing afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtError = null;
    target.txtDriver = null;
    target.txtFirmware = null;
    target.lblUpdating = null;
    target.mProgressBar = null;
    target.mTxtPercentageCompleted = null;
    target.mRootView = null;
  }
}
