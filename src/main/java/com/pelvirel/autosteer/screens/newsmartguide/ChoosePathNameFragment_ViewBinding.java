/*
 * Connects ChoosePathNameFragment to its inflated layout. The constructor finds each required view
 * by id, writes it into the fragment's package-visible fields and attaches click listeners that
 * call the fragment's handlers. The three clickable views are kept so that unbind can remove their
 * listeners. unbind clears the fields and the listeners and may run once only.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class ChoosePathNameFragment_ViewBinding implements Unbinder {
  private ChoosePathNameFragment target;

  private View externalGpsClickView;
  private View layoutMainClickView;
  private View externalGpsCheckboxClickView;

  @UiThread
  public ChoosePathNameFragment_ViewBinding(final ChoosePathNameFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has the wrong type; the string names
    // the field in that message.
    target.mTxtPathName = Utils.findRequiredViewAsType(source, R.id.edit_path_name, "field 'mTxtPathName'", EditText.class);
    View view;
    // One lookup serves both the checkbox field and its click handler.
    view = Utils.findRequiredView(source, R.id.chkExternalGps, "field 'mChkExternalGps' and method 'OnUseExternalGpsChecked'");
    target.mChkExternalGps = Utils.castView(view, R.id.chkExternalGps, "field 'mChkExternalGps'", CheckBox.class);
    externalGpsClickView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before calling the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnUseExternalGpsChecked();
      }
    });
    target.mSelectVehicleConfigurationView = Utils.findRequiredView(source, R.id.contentFrame, "field 'mSelectVehicleConfigurationView'");
    target.mLayoutExternalGpsOption = Utils.findRequiredView(source, R.id.layoutExternalGpsOption, "field 'mLayoutExternalGpsOption'");
    view = Utils.findRequiredView(source, R.id.layout_new_path_name, "field 'mLayoutMain' and method 'dismissKeyboard'");
    target.mLayoutMain = Utils.castView(view, R.id.layout_new_path_name, "field 'mLayoutMain'", LinearLayout.class);
    layoutMainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissKeyboard();
      }
    });
    // This row is used only for its click handler and has no field.
    view = Utils.findRequiredView(source, R.id.layoutExternalGpsCheckbox, "method 'onUserExternalGpsClicked'");
    externalGpsCheckboxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserExternalGpsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePathNameFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtPathName = null;
    target.mChkExternalGps = null;
    target.mSelectVehicleConfigurationView = null;
    target.mLayoutExternalGpsOption = null;
    target.mLayoutMain = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    externalGpsClickView.setOnClickListener(null);
    externalGpsClickView = null;
    layoutMainClickView.setOnClickListener(null);
    layoutMainClickView = null;
    externalGpsCheckboxClickView.setOnClickListener(null);
    externalGpsCheckboxClickView = null;
  }
}
