/*
 * Binds mapDrawView and rowHeadingContainerView into RowPlanBaseFragment from an inflated view,
 * and throws if either id is absent. unbind nulls both fields and clears target, which makes it
 * single-use: a second call throws IllegalStateException.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class RowPlanBaseFragment_ViewBinding implements Unbinder {
  private RowPlanBaseFragment target;

  @UiThread
  public RowPlanBaseFragment_ViewBinding(RowPlanBaseFragment target, View source) {
    this.target = target;

    target.mMapDrawView = Utils.findRequiredView(source, R.id.mapDrawView, "field 'mMapDrawView'");
    target.mRowHeadingContainerView = Utils.findRequiredView(source, R.id.rowHeadingContainerView, "field 'mRowHeadingContainerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RowPlanBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapDrawView = null;
    target.mRowHeadingContainerView = null;
  }
}
