/*
 * Fills the three TextView fields of one row's ViewHolder from that row's view, and clears them
 * again on unbind. A lookup throws if its id is missing or is not a TextView. unbind nulls the
 * target as well, so a second call throws.
 */
package com.pelvirel.screens.boundary.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds ViewHolder fields to the views in one item_boundary row.
 */
public class BoundaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoundaryAdapter.ViewHolder target;

  @UiThread
  public BoundaryAdapter$ViewHolder_ViewBinding(BoundaryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.boundaryName = Utils.findRequiredViewAsType(source, R.id.txt_boundary_name, "field 'boundaryName'", TextView.class);
    target.boundaryType = Utils.findRequiredViewAsType(source, R.id.txt_boundary_type, "field 'boundaryType'", TextView.class);
    target.boundaryArea = Utils.findRequiredViewAsType(source, R.id.txt_boundary_area, "field 'boundaryArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundaryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boundaryName = null;
    target.boundaryType = null;
    target.boundaryArea = null;
  }
}
