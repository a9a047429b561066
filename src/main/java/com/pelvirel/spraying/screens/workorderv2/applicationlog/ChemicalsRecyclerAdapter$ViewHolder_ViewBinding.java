/*
 * Binds the chemical card holder's four TextViews and its options view by id in the card view, and
 * unbind sets them back to null. Each binding serves one holder and can be unbound once.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class ChemicalsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChemicalsRecyclerAdapter.ViewHolder target;

  @UiThread
  public ChemicalsRecyclerAdapter$ViewHolder_ViewBinding(ChemicalsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the card or a TextView
    // lookup finds another view type.
    target.mTxtChemicalName = Utils.findRequiredViewAsType(source, R.id.txtChemicalName, "field 'mTxtChemicalName'", TextView.class);
    target.mTxtManufacturer = Utils.findRequiredViewAsType(source, R.id.txtManufacturer, "field 'mTxtManufacturer'", TextView.class);
    // mTxtRegistrationNo is bound to the id txtRegirationNo, so the card layout must use that
    // spelling.
    target.mTxtRegistrationNo = Utils.findRequiredViewAsType(source, R.id.txtRegirationNo, "field 'mTxtRegistrationNo'", TextView.class);
    target.mTxtAmountUsed = Utils.findRequiredViewAsType(source, R.id.txtAmountUsed, "field 'mTxtAmountUsed'", TextView.class);
    target.mTxtViewOptions = Utils.findRequiredView(source, R.id.txtViewOptions, "field 'mTxtViewOptions'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChemicalsRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtChemicalName = null;
    target.mTxtManufacturer = null;
    target.mTxtRegistrationNo = null;
    target.mTxtAmountUsed = null;
    target.mTxtViewOptions = null;
  }
}
