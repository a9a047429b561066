/*
 * Connects the replay results screen's annotated fields to views found by id, and disconnects them
 * on unbind. Each lookup throws if the id is missing or the view has another type, naming the
 * field in the message. unbind nulls both the fields and the target, so a second call throws.
 */
package com.pelvirel.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.LabeledTextView;

/**
 * Binds the replay results screen's toolbar and result fields.
 */
public class ReplayResultsActivity_ViewBinding implements Unbinder {
  private ReplayResultsActivity target;

  @UiThread
  public ReplayResultsActivity_ViewBinding(ReplayResultsActivity target) {
    // Searches from the window's decor view, so it must run after setContentView and can reach any
    // view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplayResultsActivity_ViewBinding(ReplayResultsActivity target, View source) {
    this.target = target;

    // The quoted field names appear only in the message of the exception raised when a lookup
    // fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtWorkOrder = Utils.findRequiredViewAsType(source, R.id.txt_replay_work_order, "field 'txtWorkOrder'", TextView.class);
    target.txtCompletion = Utils.findRequiredViewAsType(source, R.id.txt_replay_completion, "field 'txtCompletion'", LabeledTextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txt_replay_duration, "field 'txtDuration'", LabeledTextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_replay_distance, "field 'txtDistance'", LabeledTextView.class);
    target.txtMaxSpeed = Utils.findRequiredViewAsType(source, R.id.txt_replay_max_speed, "field 'txtMaxSpeed'", LabeledTextView.class);
    target.txtInterruptions = Utils.findRequiredViewAsType(source, R.id.txt_replay_interruptions, "field 'txtInterruptions'", LabeledTextView.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.txt_replay_notes, "field 'txtNotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayResultsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind stops at the check above.
    this.target = null;

    target.toolbar = null;
    target.txtWorkOrder = null;
    target.txtCompletion = null;
    target.txtDuration = null;
    target.txtDistance = null;
    target.txtMaxSpeed = null;
    target.txtInterruptions = null;
    target.txtNotes = null;
  }
}
