/*
 * Connects the close button of the antenna offset hint dialog to onHintViewTouched, and detaches
 * it again in unbind, which throws if it is called a second time.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class AntennaOffsetHintDialogFragment_ViewBinding implements Unbinder {
  private AntennaOffsetHintDialogFragment target;

  private View btnCloseView;

  @UiThread
  public AntennaOffsetHintDialogFragment_ViewBinding(final AntennaOffsetHintDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The close button is bound only for its click method, so the fragment gets no field for it;
    // the lookup throws if btnClose is missing.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onHintViewTouched'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintViewTouched();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
