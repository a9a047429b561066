/*
 * Binds a WifiSetupConnectivityErrorDialog to an inflated view tree: two TextViews and two Buttons
 * are looked up by id and assigned to the dialog's fields, and clicks on each button are routed to
 * a dialog handler through ButterKnife's debouncing listener. unbind() reverses every step, and
 * the constructor and unbind() form one lifecycle per binding.
 */
package com.pelvirel.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class WifiSetupConnectivityErrorDialog_ViewBinding implements Unbinder {
  private WifiSetupConnectivityErrorDialog target;

  /**
   * Button views are kept here so unbind() can detach their click listeners after the dialog's
   * fields are cleared.
   */
  private View mBtnOkView;
  private View mBtnCancelView;

  @UiThread
  public WifiSetupConnectivityErrorDialog_ViewBinding(final WifiSetupConnectivityErrorDialog target, View source) {
    this.target = target;
    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.connectivity_error_header, "field 'mHeader'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.connectivity_error_text, "field 'mErrorText'", TextView.class);
    // findRequiredView throws if the id is absent, and its message names both the field and the
    // click method that depend on it.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onBtnOkClicked'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    mBtnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOkClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onBtnCancelClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    mBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the OK handler, the cancel handler is called without the clicked view.
        target.onBtnCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSetupConnectivityErrorDialog target = this.target;
    // target is nulled before anything else, so a second unbind() throws here instead of
    // dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mErrorText = null;
    target.mBtnOk = null;
    target.mBtnCancel = null;

    mBtnOkView.setOnClickListener(null);
    mBtnOkView = null;
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
  }
}
