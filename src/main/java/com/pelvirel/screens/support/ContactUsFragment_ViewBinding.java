/*
 * Connects the contact screen's send-email button to the fragment's handler through a listener
 * that ignores rapid repeat clicks. The button is held so that unbind can remove the listener.
 * Unbind works once; a second call throws.
 */
package com.pelvirel.screens.support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  private ContactUsFragment target;

  private View btnSendEmailView;

  @UiThread
  public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSendEmail, "method 'onSendEmailBtnClicked'");
    btnSendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendEmailBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the listener removed, clicks no longer reach a fragment whose bindings are cleared.
    btnSendEmailView.setOnClickListener(null);
    btnSendEmailView = null;
  }
}
