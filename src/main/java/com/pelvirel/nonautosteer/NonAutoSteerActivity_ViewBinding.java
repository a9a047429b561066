/*
 * Binds NonAutoSteerActivity's toolbar and toolbar progress bar by id. A lookup fails if a view is
 * missing or has another type. unbind clears both fields.
 */
package com.pelvirel.nonautosteer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class NonAutoSteerActivity_ViewBinding implements Unbinder {
  private NonAutoSteerActivity target;

  @UiThread
  public NonAutoSteerActivity_ViewBinding(NonAutoSteerActivity target) {
    // With no view given, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NonAutoSteerActivity_ViewBinding(NonAutoSteerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarProgressBar = Utils.findRequiredViewAsType(source, R.id.toolbarProgressBar, "field 'mToolbarProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NonAutoSteerActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarProgressBar = null;
  }
}
