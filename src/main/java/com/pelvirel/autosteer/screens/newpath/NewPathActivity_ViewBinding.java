package com.pelvirel.autosteer.screens.newpath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the toolbar, the continue button and the cancel button of the activity; unbind may run
 * only once.
 */
public class NewPathActivity_ViewBinding implements Unbinder {
  private NewPathActivity target;

  private View continueButtonView;

  private View cancelButtonView;

  @UiThread
  public NewPathActivity_ViewBinding(NewPathActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPathActivity_ViewBinding(final NewPathActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'mContinueBtn' and method 'onContinueButtonClicked'");
    target.mContinueBtn = Utils.castView(view, R.id.button_continue, "field 'mContinueBtn'", TextView.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueButtonClicked();
      }
    });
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
    NewPathActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mContinueBtn = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
