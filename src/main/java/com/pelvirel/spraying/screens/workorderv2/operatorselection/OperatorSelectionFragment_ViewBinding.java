/*
 * Connects the operator screen's fields and click handlers to its layout by view ID. Four fields
 * receive views. The sync row and the close icon get listeners that call onLayoutSyncClicked and
 * onCloseButtonClicked. unbind nulls the target's fields, removes both listeners and releases the
 * references kept for that purpose. It may be called only once.
 */
package com.pelvirel.spraying.screens.workorderv2.operatorselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class OperatorSelectionFragment_ViewBinding implements Unbinder {
  private OperatorSelectionFragment target;

  /**
   * The clickable views are kept in these two fields so unbind can remove their listeners later.
   */
  private View view2131296639;

  private View view2131296554;

  @UiThread
  public OperatorSelectionFragment_ViewBinding(final OperatorSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerViewOperators = Utils.findRequiredViewAsType(source, R.id.recyclerViewOperators, "field 'mRecyclerViewOperators'", RecyclerView.class);
    target.mProgressSync = Utils.findRequiredViewAsType(source, R.id.progressSync, "field 'mProgressSync'", ProgressBar.class);
    target.mTxtSync = Utils.findRequiredViewAsType(source, R.id.txtSync, "field 'mTxtSync'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutSync, "method 'onLayoutSyncClicked'");
    view2131296639 = view;
    // The debouncing listener ignores a second click arriving in the same frame, so a double tap
    // does not trigger the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutSyncClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgActionClose, "method 'onCloseButtonClicked'");
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OperatorSelectionFragment target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRecyclerViewOperators = null;
    target.mProgressSync = null;
    target.mTxtSync = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the fragment.
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
  }
}
