/*
 * Connects the summary fragment's fields to views in its layout and routes clicks on the grouping
 * checkbox and the Create button to the fragment's handler methods. Each lookup fails at once if a
 * view is missing or of the wrong type. unbind() clears the fields and removes both click
 * listeners, and may be called only once.
 */
package com.pelvirel.spraying.screens.workorderv2.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class AdvancedWorkOrderSummaryFragment_ViewBinding implements Unbinder {
  private AdvancedWorkOrderSummaryFragment target;

  /**
   * Kept so unbind can remove the checkbox click listener.
   */
  private View chkGroupWorkOrderToSingleView;

  /**
   * The Create button has no field on the fragment; this reference exists only so unbind can
   * detach its listener.
   */
  private View btnCreateView;

  @UiThread
  public AdvancedWorkOrderSummaryFragment_ViewBinding(final AdvancedWorkOrderSummaryFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTxtOperatorName = Utils.findRequiredViewAsType(source, R.id.txtOperatorName, "field 'mTxtOperatorName'", TextView.class);
    target.mTxtOperatorDate = Utils.findRequiredViewAsType(source, R.id.txtOperatorDate, "field 'mTxtOperatorDate'", TextView.class);
    target.mTxtNumOfWorkOrders = Utils.findRequiredViewAsType(source, R.id.txtNumWorkOrders, "field 'mTxtNumOfWorkOrders'", TextView.class);
    target.mTxtArea = Utils.findRequiredViewAsType(source, R.id.txtArea, "field 'mTxtArea'", TextView.class);
    target.mTxtNetArea = Utils.findRequiredViewAsType(source, R.id.txtNetArea, "field 'mTxtNetArea'", TextView.class);
    target.mRecyclerViewWorkOrders = Utils.findRequiredViewAsType(source, R.id.recyclerViewWorkOrders, "field 'mRecyclerViewWorkOrders'", RecyclerView.class);
    // The checkbox is fetched once and used twice: cast into the fragment's field and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.chkGroupWorkOrderToSingle, "field 'mChkGroupWorkOrderToSingle' and method 'onChkGroupWorkOrderClicked'");
    target.mChkGroupWorkOrderToSingle = Utils.castView(view, R.id.chkGroupWorkOrderToSingle, "field 'mChkGroupWorkOrderToSingle'", CheckBox.class);
    chkGroupWorkOrderToSingleView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so fast double taps invoke the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChkGroupWorkOrderClicked();
      }
    });
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.layoutLoading, "field 'mLayoutLoading'");
    target.mLayoutSummaryView = Utils.findRequiredView(source, R.id.layoutSummaryView, "field 'mLayoutSummaryView'");
    view = Utils.findRequiredView(source, R.id.btnCreate, "method 'onBtnCreateWorkOrdersClicked'");
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCreateWorkOrdersClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedWorkOrderSummaryFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtOperatorName = null;
    target.mTxtOperatorDate = null;
    target.mTxtNumOfWorkOrders = null;
    target.mTxtArea = null;
    target.mTxtNetArea = null;
    target.mRecyclerViewWorkOrders = null;
    target.mChkGroupWorkOrderToSingle = null;
    target.mLayoutLoading = null;
    target.mLayoutSummaryView = null;

    // Listeners are removed so the views no longer hold a reference to the fragment through the
    // click handlers.
    chkGroupWorkOrderToSingleView.setOnClickListener(null);
    chkGroupWorkOrderToSingleView = null;
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
  }
}
