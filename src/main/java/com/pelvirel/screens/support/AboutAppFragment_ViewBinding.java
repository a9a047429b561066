/*
 * Binds the about screen's version label, update link and logo to the fragment's fields. Clicks on
 * the support email view go to the fragment's send-email handler through a listener that drops
 * rapid repeat clicks. The clicked view is kept so that unbind can detach its listener. Unbind
 * clears everything once and throws if it is called again.
 */
package com.pelvirel.screens.support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class AboutAppFragment_ViewBinding implements Unbinder {
  private AboutAppFragment target;

  private View txtSupportEmailView;

  @UiThread
  public AboutAppFragment_ViewBinding(final AboutAppFragment target, View source) {
    this.target = target;

    View view;
    target.mTxtApplicationVersion = Utils.findRequiredViewAsType(source, R.id.txtApplicationVersion, "field 'mTxtApplicationVersion'", TextView.class);
    target.mTxtCheckForUpdate = Utils.findRequiredViewAsType(source, R.id.txtCheckForUpdate, "field 'mTxtCheckForUpdate'", TextView.class);
    target.mImagelogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'mImagelogo'", ImageView.class);
    // The description names the handler, so a missing view fails with a message that points at it.
    view = Utils.findRequiredView(source, R.id.txtSupportEmail, "method 'onSendEmailBtnClicked'");
    txtSupportEmailView = view;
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
    AboutAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtApplicationVersion = null;
    target.mTxtCheckForUpdate = null;
    target.mImagelogo = null;

    // Detaching the listener drops its reference to the fragment, so clicks no longer reach the
    // handler.
    txtSupportEmailView.setOnClickListener(null);
    txtSupportEmailView = null;
  }
}
