/*
 * Binds ChooseProductFragment's spinner field from the inflated layout and clears it on unbind; a
 * second unbind throws.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class ChooseProductFragment_ViewBinding implements Unbinder {
  private ChooseProductFragment target;

  @UiThread
  public ChooseProductFragment_ViewBinding(ChooseProductFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a Spinner.
    target.mProductsSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_new_path_product, "field 'mProductsSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsSpinner = null;
  }
}
