/*
 * Connects NewSmartGuideActivity's package-visible view fields and click handlers to the inflated
 * layout. The constructor looks up each required view by id and stores it in the activity. It
 * attaches debounced click listeners that forward to onContinueButtonClicked, onBackButtonClicked
 * and cancel. unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.NewPathHeader;

public class NewSmartGuideActivity_ViewBinding implements Unbinder {
  private NewSmartGuideActivity target;

  private View continueButtonView;

  private View backButtonView;

  private View cancelButtonView;

  @UiThread
  public NewSmartGuideActivity_ViewBinding(NewSmartGuideActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewSmartGuideActivity_ViewBinding(final NewSmartGuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type. The quoted text names the field
    // in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'continueBtn' and method 'onContinueButtonClicked'");
    target.continueBtn = Utils.castView(view, R.id.button_continue, "field 'continueBtn'", TextView.class);
    continueButtonView = view;
    // The debouncing listener ignores rapid repeated clicks, so one double tap does not advance
    // two steps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_back, "field 'mTxtBack' and method 'onBackButtonClicked'");
    target.mTxtBack = Utils.castView(view, R.id.text_back, "field 'mTxtBack'", TextView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.view_new_path_header, "field 'header'", NewPathHeader.class);
    target.mSmartGuideViewPager = Utils.findRequiredViewAsType(source, R.id.mSmartGuideViewPager, "field 'mSmartGuideViewPager'", ViewPager.class);
    // The cancel button has no field, only a handler. Its view is kept so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSmartGuideActivity target = this.target;
    // A second unbind call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.continueBtn = null;
    target.mTxtBack = null;
    target.header = null;
    target.mSmartGuideViewPager = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the activity.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
