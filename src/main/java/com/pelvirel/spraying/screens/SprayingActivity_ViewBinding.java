/*
 * Binds SprayingActivity's views once the parent playback binding has bound its own. It looks up
 * the playback button frame and the coordinator content view by id, and wires the notes button to
 * notesPressed through a debounced click listener. unbind clears these bindings and then hands off
 * to the parent's unbind.
 */
package com.pelvirel.spraying.screens;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.playback.smartguide.SmartGuidePlaybackActivity_ViewBinding;

public class SprayingActivity_ViewBinding extends SmartGuidePlaybackActivity_ViewBinding {
  private SprayingActivity target;
  /**
   * Keeps the notes button so unbind can detach its listener, because the local variable below is
   * reused.
   */
  private View view7f0900a7;

  @UiThread
  public SprayingActivity_ViewBinding(SprayingActivity target) {
    // Uses the window's decor view as the root so that any id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SprayingActivity_ViewBinding(final SprayingActivity target, View source) {
    // The parent binding runs first, so the playback fields are already set before the spraying
    // ones are bound.
    super(target, source);

    this.target = target;

    View view;
    target.mAutoSteerControls = Utils.findRequiredView(source, R.id.btnPlaybackFrame, "field 'mAutoSteerControls'");
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mContentView'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_work_order_notes, "method 'notesPressed'");
    view7f0900a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notesPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SprayingActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoSteerControls = null;
    target.mContentView = null;

    // Removing the listener drops the button's reference to the activity.
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;

    super.unbind();
  }
}
