/*
 * Wires an AddBoomConfigurationDialogFragment to its inflated layout. The constructor looks up
 * five views into the fragment's fields and attaches click listeners to the save and cancel
 * buttons, and unbind reverses all of it. The two button views are kept here because the fragment
 * has no field for them, and unbind needs them to detach the listeners. The fields are filled
 * before the fragment reads them, and unbind may run only once.
 */
package com.pelvirel.spraying.screens.boomconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.CustomInputLayout;

/**
 * Binds the views and the save and cancel buttons of AddBoomConfigurationDialogFragment, and
 * clears them again in unbind.
 */
public class AddBoomConfigurationDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private AddBoomConfigurationDialogFragment target;

  private View btnSaveBoomConfigView;

  private View btnCancelBoomConfigView;

  @UiThread
  public AddBoomConfigurationDialogFragment_ViewBinding(final AddBoomConfigurationDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBoomConfig, "field 'mTxtTitle'", TextView.class);
    target.mInputBoomDescription = Utils.findRequiredViewAsType(source, R.id.txtBoomDescription, "field 'mInputBoomDescription'", CustomInputLayout.class);
    target.mInputBoomNumOfNozzles = Utils.findRequiredViewAsType(source, R.id.txtBoomNumOfNozzles, "field 'mInputBoomNumOfNozzles'", CustomInputLayout.class);
    target.mInputBoomAntennaOffsetY = Utils.findRequiredViewAsType(source, R.id.txtBoomAntennaOffsetY, "field 'mInputBoomAntennaOffsetY'", CustomInputLayout.class);
    target.mTxtMeasurementUnit = Utils.findRequiredViewAsType(source, R.id.txtBoomMeasurementUnit, "field 'mTxtMeasurementUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSaveBoomConfig, "method 'onSaveClicked'");
    btnSaveBoomConfigView = view;
    // The debouncing listener drops a click that arrives right after another one was handled, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelBoomConfig, "method 'onCancelClicked'");
    btnCancelBoomConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBoomConfigurationDialogFragment target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtTitle = null;
    target.mInputBoomDescription = null;
    target.mInputBoomNumOfNozzles = null;
    target.mInputBoomAntennaOffsetY = null;
    target.mTxtMeasurementUnit = null;

    // Removing the listeners stops the button views from keeping the fragment reachable through
    // the anonymous listeners.
    btnSaveBoomConfigView.setOnClickListener(null);
    btnSaveBoomConfigView = null;
    btnCancelBoomConfigView.setOnClickListener(null);
    btnCancelBoomConfigView = null;
  }
}
