/*
 * Connects the dashboard activity's annotated fields and click handlers to views in its layout.
 * The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each required view by id, casts it to the field's type, and attaches click
 * listeners that call sitesClicked and workOrdersClicked. unbind reverses all of this and may be
 * called only once.
 */
package com.pelvirel.screens.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.LabeledTextView;

public class ProductDashboardActivity_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private ProductDashboardActivity target;

  /**
   * Clickable views are kept so that unbind can detach their listeners.
   */
  private View viewDashboardSites;

  private View viewDashboardWorkOrders;

  @UiThread
  public ProductDashboardActivity_ViewBinding(ProductDashboardActivity target) {
    // The decor view root covers the whole window content, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDashboardActivity_ViewBinding(final ProductDashboardActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.completionPercent = Utils.findRequiredViewAsType(source, R.id.txt_work_orders_completion, "field 'completionPercent'", LabeledTextView.class);
    target.totalSites = Utils.findRequiredViewAsType(source, R.id.txt_total_sites, "field 'totalSites'", LabeledTextView.class);
    target.totalWorkOrders = Utils.findRequiredViewAsType(source, R.id.txt_total_work_orders, "field 'totalWorkOrders'", LabeledTextView.class);
    target.totalPaths = Utils.findRequiredViewAsType(source, R.id.txt_site_paths, "field 'totalPaths'", LabeledTextView.class);
    target.inProgressWorkOrders = Utils.findRequiredViewAsType(source, R.id.txt_in_progress_work_orders, "field 'inProgressWorkOrders'", LabeledTextView.class);
    target.smartPlowPaths = Utils.findRequiredViewAsType(source, R.id.txt_smart_plow_paths, "field 'smartPlowPaths'", LabeledTextView.class);
    target.smartCutPaths = Utils.findRequiredViewAsType(source, R.id.txt_smart_cut_paths, "field 'smartCutPaths'", LabeledTextView.class);
    target.smartApplyPaths = Utils.findRequiredViewAsType(source, R.id.txt_smart_apply_paths, "field 'smartApplyPaths'", LabeledTextView.class);
    view = Utils.findRequiredView(source, R.id.view_dashboard_sites, "method 'sitesClicked'");
    viewDashboardSites = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap cannot start the next
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sitesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_dashboard_work_orders, "method 'workOrdersClicked'");
    viewDashboardWorkOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.workOrdersClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDashboardActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.toolbar = null;
    target.completionPercent = null;
    target.totalSites = null;
    target.totalWorkOrders = null;
    target.totalPaths = null;
    target.inProgressWorkOrders = null;
    target.smartPlowPaths = null;
    target.smartCutPaths = null;
    target.smartApplyPaths = null;

    // Removing the listeners drops the anonymous classes, and with them their captured reference
    // to the activity.
    viewDashboardSites.setOnClickListener(null);
    viewDashboardSites = null;
    viewDashboardWorkOrders.setOnClickListener(null);
    viewDashboardWorkOrders = null;
  }
}
