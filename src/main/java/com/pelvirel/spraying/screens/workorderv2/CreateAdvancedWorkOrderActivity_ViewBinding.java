/*
 * Binds the activity's controls frame, create button and button label to views in its window, and
 * sends clicks on the create button to onCreateWorkOrderClicked; unbind clears the fields and the
 * listener.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CreateAdvancedWorkOrderActivity_ViewBinding implements Unbinder {
  private CreateAdvancedWorkOrderActivity target;

  private View fabNewWorkOrderView;

  @UiThread
  public CreateAdvancedWorkOrderActivity_ViewBinding(CreateAdvancedWorkOrderActivity target) {
    // The window's decor view is the search root, so the ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateAdvancedWorkOrderActivity_ViewBinding(final CreateAdvancedWorkOrderActivity target,
      View source) {
    this.target = target;

    View view;
    target.mControlsView = Utils.findRequiredView(source, R.id.controlsFrame, "field 'mControlsView'");
    view = Utils.findRequiredView(source, R.id.fabNewWorkOrder, "field 'mFabNewWorkOrder' and method 'onCreateWorkOrderClicked'");
    target.mFabNewWorkOrder = view;
    fabNewWorkOrderView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onCreateWorkOrderClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateWorkOrderClicked();
      }
    });
    target.mTxtFabNewWorkOrder = Utils.findRequiredView(source, R.id.txtFabNewWorkOrder, "field 'mTxtFabNewWorkOrder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAdvancedWorkOrderActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mControlsView = null;
    target.mFabNewWorkOrder = null;
    target.mTxtFabNewWorkOrder = null;

    // The listener is removed through the kept view reference, because the target's field was
    // already nulled above.
    fabNewWorkOrderView.setOnClickListener(null);
    fabNewWorkOrderView = null;
  }
}
