/*
 * Connects WorkOrdersActivity's annotated fields to views in its layout and routes clicks to its
 * handler methods, then undoes all of it in unbind. The constructor finds each required view in
 * source and assigns it to the activity. For the four clickable views it keeps the view and
 * installs a DebouncingOnClickListener that calls the matching activity method. unbind nulls the
 * activity fields, then detaches and drops each stored listener view.
 */
package com.pelvirel.screens.workordersv1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class WorkOrdersActivity_ViewBinding implements Unbinder {
  private WorkOrdersActivity target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners.
   */
  private View view2131296402;

  private View view2131296769;

  private View view2131296770;

  private View view2131296403;

  @UiThread
  public WorkOrdersActivity_ViewBinding(WorkOrdersActivity target) {
    // With no explicit source, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrdersActivity_ViewBinding(final WorkOrdersActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'drawer'", DrawerLayout.class);
    // One lookup serves both the field and the click listener, so the error text names both.
    view = Utils.findRequiredView(source, R.id.btn_new_work_order, "field 'btnNewWorkOrder' and method 'newWorkOrder'");
    target.btnNewWorkOrder = Utils.castView(view, R.id.btn_new_work_order, "field 'btnNewWorkOrder'", FloatingActionButton.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newWorkOrder();
      }
    });
    target.radioGroupToggleView = Utils.findRequiredViewAsType(source, R.id.radioToggleMenu, "field 'radioGroupToggleView'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.radio_option_list, "field 'radioOptionList' and method 'onListOptionSelected'");
    target.radioOptionList = Utils.castView(view, R.id.radio_option_list, "field 'radioOptionList'", RadioButton.class);
    view2131296769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListOptionSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_option_map, "field 'radioOptionMap' and method 'onMapOptionSelected'");
    target.radioOptionMap = Utils.castView(view, R.id.radio_option_map, "field 'radioOptionMap'", RadioButton.class);
    view2131296770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapOptionSelected();
      }
    });
    target.syncMapsView = Utils.findRequiredView(source, R.id.syncMapContent, "field 'syncMapsView'");
    view = Utils.findRequiredView(source, R.id.btn_new_work_order_advanced, "field 'btnNewWorkOrderGolf' and method 'newWorkOrderAdvanced'");
    // Assigned without a cast, because the field is declared as a plain View.
    target.btnNewWorkOrderGolf = view;
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newWorkOrderAdvanced();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrdersActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.btnNewWorkOrder = null;
    target.radioGroupToggleView = null;
    target.radioOptionList = null;
    target.radioOptionMap = null;
    target.syncMapsView = null;
    target.btnNewWorkOrderGolf = null;

    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296769.setOnClickListener(null);
    view2131296769 = null;
    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
  }
}
