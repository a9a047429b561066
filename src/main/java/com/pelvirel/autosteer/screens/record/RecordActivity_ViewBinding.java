/*
 * Binds RecordActivity's views by id from a root view and wires three of them to activity methods.
 * The stop and record buttons call stopRecording and startRecording, and the GPS status image
 * calls showWifiInfo. The toolbar, heading text and record menu view are only assigned to fields.
 * The target and the three clickable views are kept so that unbind can null the activity's fields
 * and remove the listeners. unbind may run only once, because a second call throws.
 */
package com.pelvirel.autosteer.screens.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on the stop view.
   */
  private View view2131296874;

  private View view2131296772;

  private View view2131296561;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A required lookup fails at bind time if the layout lacks the id, and the quoted text names
    // the field and method in the error.
    view = Utils.findRequiredView(source, R.id.stop, "field 'endButton' and method 'stopRecording'");
    target.endButton = Utils.castView(view, R.id.stop, "field 'endButton'", ImageButton.class);
    view2131296874 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive within the same frame, so a double
    // tap calls stopRecording once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRecording();
      }
    });
    view = Utils.findRequiredView(source, R.id.record, "field 'mStartButton' and method 'startRecording'");
    target.mStartButton = Utils.castView(view, R.id.record, "field 'mStartButton'", ImageButton.class);
    view2131296772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRecording();
      }
    });
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'txtHeading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgGpsStatus, "field 'mImgGpsStatus' and method 'showWifiInfo'");
    target.mImgGpsStatus = Utils.castView(view, R.id.imgGpsStatus, "field 'mImgGpsStatus'", ImageView.class);
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWifiInfo();
      }
    });
    target.mRecordMenuView = Utils.findRequiredView(source, R.id.recordMenuView, "field 'mRecordMenuView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.endButton = null;
    target.mStartButton = null;
    target.txtHeading = null;
    target.mImgGpsStatus = null;
    target.mRecordMenuView = null;

    // Removing the listeners stops the views from holding anonymous listeners that reference the
    // unbound activity.
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
  }
}
