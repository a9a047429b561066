/*
 * Connects a SmartGuideDrawer to its layout. The constructor finds two text fields and a
 * new-version indicator in the source view and stores them in the drawer. It then attaches a
 * debounced click listener to each of seven menu entries, and each listener calls the matching
 * drawer method. The clicked views are also kept here so that unbind can detach those listeners
 * later; unbind clears everything and may run only once.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SmartGuideDrawer_ViewBinding implements Unbinder {
  private SmartGuideDrawer target;

  private View txtDashboard, txtSites, txtWorkOrders, txtVehicleInformation, txtSupport, txtSettings, btnLogout;

  @UiThread
  public SmartGuideDrawer_ViewBinding(SmartGuideDrawer target) {
    // The drawer is passed as its own source view, so every lookup searches the drawer's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public SmartGuideDrawer_ViewBinding(final SmartGuideDrawer target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException, naming the quoted field or method, when the
    // id is missing. The typed form also throws when the view is not a TextView. A layout without
    // these ids therefore fails at bind time, not at first use.
    target.userName = Utils.findRequiredViewAsType(source, R.id.txt_drawer_name, "field 'userName'", TextView.class);
    target.companyAndTitle = Utils.findRequiredViewAsType(source, R.id.txt_drawer_company_and_title,
        "field 'companyAndTitle'", TextView.class);
    target.imgNewVersionIndicator =
        Utils.findRequiredView(source, R.id.imgNewVersionIndicator, "field 'imgNewVersionIndicator'");
    // One local is reused for every clickable view. Each view is also copied into its own field,
    // because unbind needs that view to remove the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.txt_dashboard, "method 'dashboardClick'");
    txtDashboard = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // run on the main thread. A quick double tap across these entries therefore runs only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dashboardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sites, "method 'sitesClick'");
    txtSites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sitesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_support, "method 'supportClick'");
    txtSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.supportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_work_orders, "method 'workOrdersClicked'");
    txtWorkOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.workOrdersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_vehicle_information, "method 'vehicleInfoClicked'");
    txtVehicleInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vehicleInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_settings, "method 'settingsClicked'");
    txtSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logoutClick'");
    btnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClick();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    SmartGuideDrawer target = this.target;
    // Reading target and setting it to null before anything else means a second call fails here,
    // before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the drawer keeps no references to the bound views.
    target.userName = null;
    target.companyAndTitle = null;
    target.imgNewVersionIndicator = null;

    // Each listener captures the drawer, so it is removed from its view before the view reference
    // is dropped.
    txtDashboard.setOnClickListener(null);
    txtDashboard = null;
    txtSites.setOnClickListener(null);
    txtSites = null;
    txtSupport.setOnClickListener(null);
    txtSupport = null;
    txtWorkOrders.setOnClickListener(null);
    txtWorkOrders = null;
    txtVehicleInformation.setOnClickListener(null);
    txtVehicleInformation = null;
    txtSettings.setOnClickListener(null);
    txtSettings = null;
    btnLogout.setOnClickListener(null);
    btnLogout = null;
  }
}
