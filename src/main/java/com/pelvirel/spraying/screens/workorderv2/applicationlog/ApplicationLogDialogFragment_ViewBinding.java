/*
 * Connects the dialog's annotated fields and click handlers to views in its inflated layout. The
 * constructor looks up each required view by id, casts it when a type is named, stores it in the
 * fragment, and sets click listeners that call the matching fragment method. unbind reverses this
 * by nulling the fragment's view fields and detaching every listener. It may be called only once.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.pelvirel.R;
import com.pelvirel.widgets.CustomInputLayout;

public class ApplicationLogDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ApplicationLogDialogFragment target;

  /**
   * These four fields keep the views that received click listeners (the applicators button,
   * add-chemical button, save menu and close image) so unbind can detach them.
   */
  private View view2131296368;

  private View view2131296325;

  private View view2131296709;

  private View view2131296554;

  @UiThread
  public ApplicationLogDialogFragment_ViewBinding(final ApplicationLogDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the field if the view is missing or of the wrong type,
    // so a layout change shows up as soon as the dialog is created.
    target.mSelectedPurposeFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.fbLayoutPurpose, "field 'mSelectedPurposeFlexboxLayout'", FlexboxLayout.class);
    target.mTxtPurpose = Utils.findRequiredViewAsType(source, R.id.txtPurpose, "field 'mTxtPurpose'", EditText.class);
    target.mBtnAddPurpose = Utils.findRequiredViewAsType(source, R.id.btnAddPurpose, "field 'mBtnAddPurpose'", Button.class);
    target.mRvChemicals = Utils.findRequiredViewAsType(source, R.id.rvChemicals, "field 'mRvChemicals'", RecyclerView.class);
    target.mTxtInputApplicatorCertificateNo = Utils.findRequiredViewAsType(source, R.id.txtInputApplicatorCertificateNo, "field 'mTxtInputApplicatorCertificateNo'", CustomInputLayout.class);
    target.mTxtInputTemperature = Utils.findRequiredViewAsType(source, R.id.txtInputTemperature, "field 'mTxtInputTemperature'", CustomInputLayout.class);
    target.mTxtInputHumidity = Utils.findRequiredViewAsType(source, R.id.txtInputHumidity, "field 'mTxtInputHumidity'", CustomInputLayout.class);
    target.mTxtInputWindDirection = Utils.findRequiredViewAsType(source, R.id.txtInputWindDirection, "field 'mTxtInputWindDirection'", CustomInputLayout.class);
    target.mTxtInputWindSpeed = Utils.findRequiredViewAsType(source, R.id.txtInputWindSpeed, "field 'mTxtInputWindSpeed'", CustomInputLayout.class);
    target.mTxtSkyCondition = Utils.findRequiredViewAsType(source, R.id.txtSkyCondition, "field 'mTxtSkyCondition'", CustomInputLayout.class);
    target.mTxtInputComment = Utils.findRequiredViewAsType(source, R.id.txtInputComment, "field 'mTxtInputComment'", CustomInputLayout.class);
    target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
    // This view backs both a field and a click method, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.btnShowApplicatorsList, "field 'mBtnShowApplicators' and method 'onShowApplicatorsClicked'");
    target.mBtnShowApplicators = Utils.castView(view, R.id.btnShowApplicatorsList, "field 'mBtnShowApplicators'", ImageButton.class);
    view2131296368 = view;
    // A debouncing listener drops clicks that come in quick succession, so a double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowApplicatorsClicked(p0);
      }
    });
    // This button and the two below are bound only to methods, so the fragment gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btnAddChemical, "method 'onAddChemicalClicked'");
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddChemicalClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuSave, "method 'onSaveClicked'");
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgActionClose, "method 'onCloseClicked'");
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationLogDialogFragment target = this.target;
    // A second unbind throws instead of running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the views be freed while the fragment object
    // lives on.
    target.mSelectedPurposeFlexboxLayout = null;
    target.mTxtPurpose = null;
    target.mBtnAddPurpose = null;
    target.mRvChemicals = null;
    target.mTxtInputApplicatorCertificateNo = null;
    target.mTxtInputTemperature = null;
    target.mTxtInputHumidity = null;
    target.mTxtInputWindDirection = null;
    target.mTxtInputWindSpeed = null;
    target.mTxtSkyCondition = null;
    target.mTxtInputComment = null;
    target.menuDelete = null;
    target.mBtnShowApplicators = null;

    // Each listener is detached before its reference is dropped, so a stray click can no longer
    // reach the fragment.
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
  }
}
