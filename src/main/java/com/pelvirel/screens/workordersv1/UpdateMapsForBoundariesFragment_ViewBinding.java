/*
 * Connects the fragment to its inflated layout: assigns the progress text view and routes
 * cancel-button clicks to cancelUpdate, then undoes both in unbind.
 */
package com.pelvirel.screens.workordersv1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class UpdateMapsForBoundariesFragment_ViewBinding implements Unbinder {
  private UpdateMapsForBoundariesFragment target;

  private View btnCancel;

  @UiThread
  public UpdateMapsForBoundariesFragment_ViewBinding(
      final UpdateMapsForBoundariesFragment target, View source) {
    this.target = target;

    View view;
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'mProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'cancelUpdate'");
    btnCancel = view;
    // A debouncing listener ignores clicks arriving in quick succession, so one tap triggers a
    // single cancellation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateMapsForBoundariesFragment target = this.target;
    // A second unbind throws because the first one clears the target; clearing the field and the
    // listener lets the fragment and button be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;

    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
