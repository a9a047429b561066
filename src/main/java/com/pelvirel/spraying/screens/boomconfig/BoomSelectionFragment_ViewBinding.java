/*
 * Binds BoomSelectionFragment's list and empty-text fields from the inflated layout and sends
 * clicks on the add button to onActionBtnAddBoomConfigClicked. unbind undoes both and may run only
 * once.
 */
package com.pelvirel.spraying.screens.boomconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class BoomSelectionFragment_ViewBinding implements Unbinder {
  private BoomSelectionFragment target;

  private View btnActionAddBoomConfig;

  @UiThread
  public BoomSelectionFragment_ViewBinding(final BoomSelectionFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type, and the quoted field name appears in
    // the message.
    target.mRecyclerViewBoomConfiguration = Utils.findRequiredViewAsType(source, R.id.rvBoomConfiguration, "field 'mRecyclerViewBoomConfiguration'", RecyclerView.class);
    target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'txtEmptyView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnActionAddBoomConfig, "method 'onActionBtnAddBoomConfigClicked'");
    btnActionAddBoomConfig = view;
    // ButterKnife's debouncing listener ignores a click that follows another one too quickly, so a
    // double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBtnAddBoomConfigClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoomSelectionFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewBoomConfiguration = null;
    target.txtEmptyView = null;

    // Removing the listener stops the button from keeping the fragment reachable after the views
    // are released.
    btnActionAddBoomConfig.setOnClickListener(null);
    btnActionAddBoomConfig = null;
  }
}
