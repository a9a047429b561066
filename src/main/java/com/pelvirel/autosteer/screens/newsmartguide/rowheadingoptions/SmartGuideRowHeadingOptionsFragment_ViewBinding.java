/*
 * Connects the row heading options fragment to its layout: each view is looked up as required,
 * cast to its field type where the field needs one, and stored on the fragment. The three switches
 * forward checked changes to the fragment's handlers with the button and its new state. The
 * heading button forwards clicks through a debouncing listener. The views are also kept here, so
 * unbind can detach those listeners after nulling the fragment's fields; a second unbind throws.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the option views and their checked-change and click handlers to the fragment; unbind may
 * run only once.
 */
public class SmartGuideRowHeadingOptionsFragment_ViewBinding implements Unbinder {
  private SmartGuideRowHeadingOptionsFragment target;

  /**
   * The same views as the fragment's switch and button fields, kept here because unbind nulls
   * those fields before it removes the listeners.
   */
  private View switchOptimizedView;

  private View btnHeadingOnMapView;

  private View switchIncludeObstaclesView;

  private View switchStopAtObstaclesView;

  @UiThread
  public SmartGuideRowHeadingOptionsFragment_ViewBinding(final SmartGuideRowHeadingOptionsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so the error for a missing view tells
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.switch_optimized, "field 'mSwitchOptimized' and method 'onOptimizedChecked'");
    target.mSwitchOptimized = Utils.castView(view, R.id.switch_optimized, "field 'mSwitchOptimized'", SwitchCompat.class);
    switchOptimizedView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Checked-change listeners are not debounced, so a setChecked from code, as in
      // onHeadingOnMapClicked, reaches the handler just as a tap does.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOptimizedChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_heading_on_map, "field 'mBtnHeadingOnMap' and method 'onHeadingOnMapClicked'");
    target.mBtnHeadingOnMap = view;
    btnHeadingOnMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadingOnMapClicked();
      }
    });
    // Only the visibility of this layout is changed, so it is bound as a plain View with no
    // listener.
    target.mLayoutObstacleOptions = Utils.findRequiredView(source, R.id.layout_obstacle_options, "field 'mLayoutObstacleOptions'");
    view = Utils.findRequiredView(source, R.id.switch_include_obstacles, "field 'mSwitchIncludeObstacles' and method 'onIncludeObstaclesChecked'");
    target.mSwitchIncludeObstacles = Utils.castView(view, R.id.switch_include_obstacles, "field 'mSwitchIncludeObstacles'", SwitchCompat.class);
    switchIncludeObstaclesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onIncludeObstaclesChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_stop_at_obstacles, "field 'mSwitchStopAtObstacles' and method 'onStopAtObstaclesChecked'");
    target.mSwitchStopAtObstacles = Utils.castView(view, R.id.switch_stop_at_obstacles, "field 'mSwitchStopAtObstacles'", SwitchCompat.class);
    switchStopAtObstaclesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onStopAtObstaclesChecked(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartGuideRowHeadingOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the null check above and never reaches the
    // views already nulled.
    this.target = null;

    target.mSwitchOptimized = null;
    target.mBtnHeadingOnMap = null;
    target.mLayoutObstacleOptions = null;
    target.mSwitchIncludeObstacles = null;
    target.mSwitchStopAtObstacles = null;

    ((CompoundButton) switchOptimizedView).setOnCheckedChangeListener(null);
    switchOptimizedView = null;
    btnHeadingOnMapView.setOnClickListener(null);
    btnHeadingOnMapView = null;
    ((CompoundButton) switchIncludeObstaclesView).setOnCheckedChangeListener(null);
    switchIncludeObstaclesView = null;
    ((CompoundButton) switchStopAtObstaclesView).setOnCheckedChangeListener(null);
    switchStopAtObstaclesView = null;
  }
}
