/*
 * Looks up PlaybackMenuView's seven buttons and its menu container by id and stores them in the
 * target's fields. unbind clears those fields again. No click listeners are attached, so unbinding
 * only nulls references.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class PlaybackMenuView_ViewBinding implements Unbinder {
  private PlaybackMenuView target;

  @UiThread
  public PlaybackMenuView_ViewBinding(PlaybackMenuView target) {
    // The view searched for the ids is the target itself.
    this(target, target);
  }

  @UiThread
  public PlaybackMenuView_ViewBinding(PlaybackMenuView target, View source) {
    this.target = target;

    // Each lookup throws, citing the quoted field, when its id is missing from the source
    // hierarchy.
    target.mBtnSteeringInfo = Utils.findRequiredView(source, R.id.btn_work_order_steering, "field 'mBtnSteeringInfo'");
    target.mBtnNotes = Utils.findRequiredView(source, R.id.btn_work_order_notes, "field 'mBtnNotes'");
    target.mBtnFinishWorkOrder = Utils.findRequiredView(source, R.id.btn_work_order_finish, "field 'mBtnFinishWorkOrder'");
    target.mBtnRows = Utils.findRequiredView(source, R.id.btn_work_order_rows, "field 'mBtnRows'");
    target.mBtnCleanupRows = Utils.findRequiredView(source, R.id.btn_work_order_cleanuprows, "field 'mBtnCleanupRows'");
    target.mBtnPlay = Utils.findRequiredView(source, R.id.btn_play_work_order, "field 'mBtnPlay'");
    target.mBtnStop = Utils.findRequiredView(source, R.id.btn_work_order_stop, "field 'mBtnStop'");
    // The container lookup also checks that the view is a ViewGroup before assigning it.
    target.mLayoutPlaybackMenu = Utils.findRequiredViewAsType(source, R.id.layoutPlaybackMenu, "field 'mLayoutPlaybackMenu'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackMenuView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the button views held by the target.
    target.mBtnSteeringInfo = null;
    target.mBtnNotes = null;
    target.mBtnFinishWorkOrder = null;
    target.mBtnRows = null;
    target.mBtnCleanupRows = null;
    target.mBtnPlay = null;
    target.mBtnStop = null;
    target.mLayoutPlaybackMenu = null;
  }
}
