/*
 * Connects the parameters page of a new SmartGuide to its views: the pass count text and the
 * overlap bar are stored on the fragment, and each of four buttons forwards its click to the
 * matching fragment method through a debouncing listener. Each button view is kept in a field of
 * its own so unbind can detach its listener later. unbind first nulls the fragment's fields, then
 * removes and drops these views.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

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
 * Binds the pass count and overlap views and the four step buttons to the fragment; unbind may
 * run only once.
 */
public class SmartGuideParametersFragment_ViewBinding implements Unbinder {
  private SmartGuideParametersFragment target;

  /**
   * Kept only so unbind can remove the listener, because the fragment holds no field for these
   * buttons.
   */
  private View increasePassView;

  private View decreasePassView;

  private View increaseOverlapView;

  private View decreaseOverlapView;

  @UiThread
  public SmartGuideParametersFragment_ViewBinding(final SmartGuideParametersFragment target, View source) {
    this.target = target;

    // Reused for each button in turn: the view is looked up, stored in its field, then given its
    // listener.
    View view;
    target.numberOfCleanUpPasses = Utils.findRequiredViewAsType(source, R.id.txt_clean_up_passes, "field 'numberOfCleanUpPasses'", TextView.class);
    target.overlap = Utils.findRequiredViewAsType(source, R.id.progress_pass_overlap, "field 'overlap'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_increase_pass, "method 'increasePasses'");
    increasePassView = view;
    // The debouncing listener ignores clicks that come before the main thread has run the reset it
    // posts after a handled click, so a quick double tap calls increasePasses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increasePasses();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_decrease_pass, "method 'decreasePasses'");
    decreasePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreasePasses();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_increase_overlap, "method 'increaseOverlap'");
    increaseOverlapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseOverlap();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_decrease_overlap, "method 'decreaseOverlap'");
    decreaseOverlapView = view;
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
    SmartGuideParametersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any view is touched, so the check above catches a second call before it
    // reaches views that are already nulled.
    this.target = null;

    target.numberOfCleanUpPasses = null;
    target.overlap = null;

    increasePassView.setOnClickListener(null);
    increasePassView = null;
    decreasePassView.setOnClickListener(null);
    decreasePassView = null;
    increaseOverlapView.setOnClickListener(null);
    increaseOverlapView = null;
    decreaseOverlapView.setOnClickListener(null);
    decreaseOverlapView = null;
  }
}
