/*
 * Connects PlaybackPathInfoFragment to its layout through ButterKnife. The constructor fills the
 * four view fields from required views and routes clicks on the plan button and obstacle switch to
 * onPlanPathBtnClicked and onSwitchObstaclesClicked. Both clickable views are also kept in their
 * own fields so unbind can detach their listeners after clearing the fragment's fields.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.OverlapProgressView;

public class PlaybackPathInfoFragment_ViewBinding implements Unbinder {
  private PlaybackPathInfoFragment target;

  private View view2131296406;

  private View view2131296883;

  @UiThread
  public PlaybackPathInfoFragment_ViewBinding(final PlaybackPathInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and castView then checks the
    // view's type before it is assigned.
    view = Utils.findRequiredView(source, R.id.btn_plan_path, "field 'btnPlanPath' and method 'onPlanPathBtnClicked'");
    target.btnPlanPath = Utils.castView(view, R.id.btn_plan_path, "field 'btnPlanPath'", Button.class);
    view2131296406 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a quick double tap sends one plan request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlanPathBtnClicked(clicked);
      }
    });
    target.mOverlapProgress = Utils.findRequiredViewAsType(source, R.id.layout_overlap_progress, "field 'mOverlapProgress'", OverlapProgressView.class);
    target.mLayoutSavingProgress = Utils.findRequiredView(source, R.id.layoutSavingProgress, "field 'mLayoutSavingProgress'");
    view = Utils.findRequiredView(source, R.id.switchObstacles, "field 'mSwitchObstacles' and method 'onSwitchObstaclesClicked'");
    target.mSwitchObstacles = Utils.castView(view, R.id.switchObstacles, "field 'mSwitchObstacles'", SwitchCompat.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchObstaclesClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackPathInfoFragment target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlanPath = null;
    target.mOverlapProgress = null;
    target.mLayoutSavingProgress = null;
    target.mSwitchObstacles = null;

    // Clearing the listeners stops the views from calling into the fragment after unbinding.
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
  }
}
