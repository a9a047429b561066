/*
 * Binds the two fields of the boundary type row holder to the row's text and check-image views by
 * id, and clears them again on unbind.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class BoundaryTypeSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoundaryTypeSelectionAdapter.ViewHolder target;

  @UiThread
  public BoundaryTypeSelectionAdapter$ViewHolder_ViewBinding(
      BoundaryTypeSelectionAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.txtBoundaryType = Utils.findRequiredViewAsType(source, R.id.txtBoundaryType, "field 'txtBoundaryType'", TextView.class);
    target.imgBoundarySelected = Utils.findRequiredViewAsType(source, R.id.imgBoundarySelected, "field 'imgBoundarySelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundaryTypeSelectionAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so any later unbind call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBoundaryType = null;
    target.imgBoundarySelected = null;
  }
}
