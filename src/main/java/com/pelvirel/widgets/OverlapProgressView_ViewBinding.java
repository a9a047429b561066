/*
 * Wires OverlapProgressView's progress bar and its two buttons by id, and routes each button click
 * to increaseOverlap or decreaseOverlap. The button views are kept here so that unbind can detach
 * their listeners and clear the target's fields.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class OverlapProgressView_ViewBinding implements Unbinder {
  private OverlapProgressView target;

  /**
   * This holds the more button so unbind can remove its click listener.
   */
  private View view2131296398;

  /**
   * This holds the less button so unbind can remove its click listener.
   */
  private View view2131296394;

  @UiThread
  public OverlapProgressView_ViewBinding(OverlapProgressView target) {
    // The target's own view hierarchy is searched for the ids.
    this(target, target);
  }

  @UiThread
  public OverlapProgressView_ViewBinding(final OverlapProgressView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // the wrong type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_pass_overlap, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_more_overlap, "field 'txtMoreOverlap' and method 'increaseOverlap'");
    target.txtMoreOverlap = view;
    view2131296398 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been reset,
    // so a rapid double tap moves the bar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseOverlap();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_less_overlap, "field 'txtLessOverlap' and method 'decreaseOverlap'");
    target.txtLessOverlap = view;
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseOverlap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OverlapProgressView target = this.target;
    // Unbinding twice is an error: the first call nulls target, so the second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.txtMoreOverlap = null;
    target.txtLessOverlap = null;

    // Listeners are removed so the buttons no longer hold a reference to the target.
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
  }
}
