/*
 * Binds the adapter row holder to the row layout by looking up three views by ID and storing them
 * in the holder's fields. unbind reverses this once, dropping the holder reference and nulling
 * those fields.
 */
package com.pelvirel.spraying.screens.workorderv2.operatorselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class OperatorSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null value means the bindings have already
   * been released.
   */
  private OperatorSelectionAdapter.ViewHolder target;

  @UiThread
  public OperatorSelectionAdapter$ViewHolder_ViewBinding(OperatorSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails immediately with the quoted field name if the row layout lacks the ID or
    // the view is of a different type.
    target.txtOperatorName = Utils.findRequiredViewAsType(source, R.id.txtOperatorName, "field 'txtOperatorName'", TextView.class);
    target.txtOperatorEmail = Utils.findRequiredViewAsType(source, R.id.txtOperatorEmail, "field 'txtOperatorEmail'", TextView.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imgSelected, "field 'imgSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperatorSelectionAdapter.ViewHolder target = this.target;
    // A second unbind call finds the target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOperatorName = null;
    target.txtOperatorEmail = null;
    target.imgSelected = null;
  }
}
