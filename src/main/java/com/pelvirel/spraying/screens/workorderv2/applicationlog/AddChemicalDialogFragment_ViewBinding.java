/*
 * Connects AddChemicalDialogFragment to its inflated layout. The constructor looks up each
 * required view by id, stores the input layouts and the chemicals button in the fragment's fields,
 * and attaches click handlers that forward to the fragment's show-chemicals, save and cancel
 * methods. unbind reverses this exactly once, nulling the fragment's fields and detaching the
 * handlers.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.CustomInputLayout;

public class AddChemicalDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private AddChemicalDialogFragment target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View viewShowChemicals;
  private View viewSave;
  private View viewCancel;

  @UiThread
  public AddChemicalDialogFragment_ViewBinding(final AddChemicalDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the described field if the id is missing or has a
    // different type, so a layout mismatch shows up at bind time rather than later.
    target.mTxtInputName = Utils.findRequiredViewAsType(source, R.id.txtInputName, "field 'mTxtInputName'", CustomInputLayout.class);
    target.mTxtInputManufacturer = Utils.findRequiredViewAsType(source, R.id.txtInputManufacturer, "field 'mTxtInputManufacturer'", CustomInputLayout.class);
    target.mTxtInputRegistrationNo = Utils.findRequiredViewAsType(source, R.id.txtInputRegistrationNo, "field 'mTxtInputRegistrationNo'", CustomInputLayout.class);
    target.mTxtInputAmountUsed = Utils.findRequiredViewAsType(source, R.id.txtInputAmountUsed, "field 'mTxtInputAmountUsed'", CustomInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnShowChemicalList, "field 'btnShowChemicalsList' and method 'onShowChemicalsClicked'");
    target.btnShowChemicalsList = view;
    viewShowChemicals = view;
    // Debouncing listeners ignore rapid repeat clicks, so a quick double tap does not run the
    // fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowChemicalsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnCancelClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChemicalDialogFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtInputName = null;
    target.mTxtInputManufacturer = null;
    target.mTxtInputRegistrationNo = null;
    target.mTxtInputAmountUsed = null;
    target.btnShowChemicalsList = null;

    // Detaching the listeners releases the anonymous handlers, which hold a reference to the
    // fragment.
    viewShowChemicals.setOnClickListener(null);
    viewShowChemicals = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
