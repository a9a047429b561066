/*
 * Takes the fragment and the root view it inflated, and stores three menu rows, three labels and a
 * progress bar in the fragment's fields. Each menu row's click reaches the fragment's matching
 * method with the clicked view passed along. There is no single-argument constructor, so the
 * caller supplies the root, which must contain every id or the constructor throws. unbind nulls
 * the fragment's fields first, then detaches the listeners through this binding's own copies of
 * the rows.
 */
package com.pelvirel.screens.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the menu entries, labels and scan progress of BluetoothSettingsMainFragment, wires the
 * three menu entries to their click methods, and clears them again in unbind.
 */
public class BluetoothSettingsMainFragment_ViewBinding implements Unbinder {
  private BluetoothSettingsMainFragment target;

  /**
   * The same three menu rows as the fragment's fields, kept here so unbind can still detach their
   * listeners after the fragment's fields are nulled.
   */
  private View layoutExternalGpsMenuView;

  private View layoutSprayControllerMenuView;

  private View layoutSprayerConfigMenuView;

  @UiThread
  public BluetoothSettingsMainFragment_ViewBinding(final BluetoothSettingsMainFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layoutExternalGpsMenu, "field 'mLayoutExternalGpsMenu' and method 'onMenuExternalGpsSelected'");
    target.mLayoutExternalGpsMenu = view;
    layoutExternalGpsMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is handed on, so the handler receives the view that fired; here it
        // is always the external GPS row.
        target.onMenuExternalGpsSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSprayControllerMenu, "field 'mLayoutSprayControllerMenu' and method 'onMenuSprayControllerSelected'");
    target.mLayoutSprayControllerMenu = view;
    layoutSprayControllerMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSprayControllerSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSprayerConfigMenu, "field 'mLayoutSprayerConfigMenu' and method 'onMenuSprayerConfigSelected'");
    target.mLayoutSprayerConfigMenu = view;
    layoutSprayerConfigMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSprayerConfigSelected(p0);
      }
    });
    // The GPS and spray controller labels are read from ids named for the connected GPS and relay,
    // txtMenuConnectedGps and txtMenuConnectedRelay.
    target.mTxtMenuExternalGps = Utils.findRequiredViewAsType(source, R.id.txtMenuConnectedGps, "field 'mTxtMenuExternalGps'", TextView.class);
    target.mTxtMenuSprayController = Utils.findRequiredViewAsType(source, R.id.txtMenuConnectedRelay, "field 'mTxtMenuSprayController'", TextView.class);
    target.mTxtBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.txtBluetoothStatus, "field 'mTxtBluetoothStatus'", TextView.class);
    target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.progressScan, "field 'mScanProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothSettingsMainFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutExternalGpsMenu = null;
    target.mLayoutSprayControllerMenu = null;
    target.mLayoutSprayerConfigMenu = null;
    target.mTxtMenuExternalGps = null;
    target.mTxtMenuSprayController = null;
    target.mTxtBluetoothStatus = null;
    target.mScanProgress = null;

    layoutExternalGpsMenuView.setOnClickListener(null);
    layoutExternalGpsMenuView = null;
    layoutSprayControllerMenuView.setOnClickListener(null);
    layoutSprayControllerMenuView = null;
    layoutSprayerConfigMenuView.setOnClickListener(null);
    layoutSprayerConfigMenuView = null;
  }
}
