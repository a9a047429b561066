/*
 * Looks up the fragment's list view in the inflated layout and assigns it to the fragment's field,
 * then nulls that field on unbind. ButterKnife.bind in onCreateView creates this binding.
 */
package com.pelvirel.screens.workordersv1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class WorkOrdersListFragment_ViewBinding implements Unbinder {
  private WorkOrdersListFragment target;

  @UiThread
  public WorkOrdersListFragment_ViewBinding(WorkOrdersListFragment target, View source) {
    this.target = target;

    target.listViewWorkOrders = Utils.findRequiredViewAsType(source, R.id.list_work_orders, "field 'listViewWorkOrders'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrdersListFragment target = this.target;
    // Because the target is nulled on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewWorkOrders = null;
  }
}
