/*
 * Connects the edit dialog's fields and click handlers to views under the given root; the dialog
 * creates it through ButterKnife.bind(this, view) in onCreateView. The Save button is both a field
 * and a click target, so it is looked up once and then cast. Cancel has only a handler. unbind
 * clears the fields and listeners, and a second call throws.
 */
package com.pelvirel.screens.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class EditBoundaryDialogFragment_ViewBinding implements Unbinder {
  private EditBoundaryDialogFragment target;

  private View btnSave;

  private View btnCancel;

  @UiThread
  public EditBoundaryDialogFragment_ViewBinding(final EditBoundaryDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTxtInputBoundaryName = Utils.findRequiredViewAsType(source, R.id.txtInputBoundaryName, "field 'mTxtInputBoundaryName'", TextInputLayout.class);
    // The description names both the field and the method, for the error raised if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onSaveClicked'");
    // castView throws if the view found is not a Button.
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.mLblBoundaryType = Utils.findRequiredViewAsType(source, R.id.lblBoundaryType, "field 'mLblBoundaryType'", TextView.class);
    target.mSpinnerBoundaryType = Utils.findRequiredViewAsType(source, R.id.spinnerBoundaryType, "field 'mSpinnerBoundaryType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClickedListener'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClickedListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBoundaryDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtInputBoundaryName = null;
    target.mBtnSave = null;
    target.mLblBoundaryType = null;
    target.mSpinnerBoundaryType = null;

    // Removing the listeners stops the buttons from holding the fragment through the captured
    // target.
    btnSave.setOnClickListener(null);
    btnSave = null;
    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
