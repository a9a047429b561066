/*
 * Connects the fragment's list and empty-view fields to views in the inflated layout, and sends
 * clicks on the add button to onAddSprayerConfigClicked. unbind reverses every assignment and
 * removes the click listener.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SprayerConfigurationSelectionFragment_ViewBinding implements Unbinder {
  private SprayerConfigurationSelectionFragment target;

  /**
   * Keeps the add button so unbind can remove its click listener.
   */
  private View view2131296321;

  @UiThread
  public SprayerConfigurationSelectionFragment_ViewBinding(
      final SprayerConfigurationSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerViewSprayerConfiguration = Utils.findRequiredViewAsType(source, R.id.rvSprayerConfiguration, "field 'mRecyclerViewSprayerConfiguration'", RecyclerView.class);
    target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'txtEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnActionAddSprayerConfig, "method 'onAddSprayerConfigClicked'");
    view2131296321 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after the last accepted one, so
    // rapid repeat taps don't all reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSprayerConfigClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SprayerConfigurationSelectionFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewSprayerConfiguration = null;
    target.txtEmptyView = null;

    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
