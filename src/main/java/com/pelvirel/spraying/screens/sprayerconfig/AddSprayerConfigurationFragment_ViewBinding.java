/*
 * Attaches the views of an inflated sprayer configuration layout to the fields of an
 * AddSprayerConfigurationFragment and connects three of them to its handler methods. The
 * constructor looks up each id under source, checks the view's type and assigns it to target. The
 * boom configuration button and the antenna offset hint get click listeners, and the rate control
 * checkbox gets a checked-change listener; each one forwards to target. Those three views are also
 * kept here so that unbind can detach their listeners after nulling every field it set. The
 * constructor runs once on the UI thread, and unbind may run only once after it.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.CustomInputLayout;

public class AddSprayerConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null and uses that null to detect a second
   * call.
   */
  private AddSprayerConfigurationFragment target;

  /**
   * Raw view behind the boom configuration button, kept only so unbind can remove its click
   * listener.
   */
  private View btnBoomConfigAccessView;

  private View chkRateControlView;

  private View imgHintAntennaOffsetView;

  /**
   * Each required lookup throws if the id is absent from source or the view has the wrong type,
   * and the quoted text names the field or method in that error.
   */
  @UiThread
  public AddSprayerConfigurationFragment_ViewBinding(final AddSprayerConfigurationFragment target,
      View source) {
    this.target = target;

    View view;
    target.mInputSprayerDescription = Utils.findRequiredViewAsType(source, R.id.txtSprayerDescription, "field 'mInputSprayerDescription'", CustomInputLayout.class);
    target.mInputSprayerWidth = Utils.findRequiredViewAsType(source, R.id.txtSprayerWidth, "field 'mInputSprayerWidth'", CustomInputLayout.class);
    target.mInputNumOfNozzles = Utils.findRequiredViewAsType(source, R.id.txtNumOfNozzles, "field 'mInputNumOfNozzles'", CustomInputLayout.class);
    target.mInputNozzleSpacing = Utils.findRequiredViewAsType(source, R.id.txtNozzleSpacing, "field 'mInputNozzleSpacing'", CustomInputLayout.class);
    target.mInputAntennaOffsetX = Utils.findRequiredViewAsType(source, R.id.txtAntennaOffsetX, "field 'mInputAntennaOffsetX'", CustomInputLayout.class);
    target.mInputAntennaOffsetY = Utils.findRequiredViewAsType(source, R.id.txtAntennaOffsetY, "field 'mInputAntennaOffsetY'", CustomInputLayout.class);
    target.txtSprayerMeasurementUnit = Utils.findRequiredViewAsType(source, R.id.txtSprayerMesaurementUnit, "field 'txtSprayerMeasurementUnit'", TextView.class);
    target.txtAntennaMeasurementUnit = Utils.findRequiredViewAsType(source, R.id.txtAntennaMeasurementUnit, "field 'txtAntennaMeasurementUnit'", TextView.class);
    target.txtBoomConfigMessage = Utils.findRequiredViewAsType(source, R.id.txtBoomConfigMessage, "field 'txtBoomConfigMessage'", TextView.class);
    target.txtNozzlesMismatchWarning = Utils.findRequiredViewAsType(source, R.id.txtNozzlesMismatchWarning, "field 'txtNozzlesMismatchWarning'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is found once and
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btnBoomConfigAccess, "field 'btnBoomConfigAccess' and method 'onBoomConfigAccessBtnClicked'");
    target.btnBoomConfigAccess = Utils.castView(view, R.id.btnBoomConfigAccess, "field 'btnBoomConfigAccess'", Button.class);
    btnBoomConfigAccessView = view;
    // The debouncing listener ignores further clicks until it resets, so a quick double tap calls
    // onBoomConfigAccessBtnClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoomConfigAccessBtnClicked();
      }
    });
    // This lookup has no type, so the field receives the plain View.
    target.layoutContainerBoomConfiguration = Utils.findRequiredView(source, R.id.layoutContainerBoomConfiguration, "field 'layoutContainerBoomConfiguration'");
    target.layoutBoomConfiguration = Utils.findRequiredViewAsType(source, R.id.layoutBoomConfiguration, "field 'layoutBoomConfiguration'", LinearLayout.class);
    // The checkbox needs both the field and the checked-change method; the view is cast to
    // CompoundButton so the listener can be attached.
    view = Utils.findRequiredView(source, R.id.chkRateControl, "field 'mRateControlChkBox' and method 'onRateControlCheckChanged'");
    target.mRateControlChkBox = Utils.castView(view, R.id.chkRateControl, "field 'mRateControlChkBox'", CheckBox.class);
    chkRateControlView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the checkbox and its new checked state straight through to the fragment.
        target.onRateControlCheckChanged(p0, p1);
      }
    });
    target.mSpinnerUnit = Utils.findRequiredViewAsType(source, R.id.spinnerUnit, "field 'mSpinnerUnit'", Spinner.class);
    target.mSpinnerNozzlePercentage = Utils.findRequiredViewAsType(source, R.id.spinnerNozzlePercentage, "field 'mSpinnerNozzlePercentage'", Spinner.class);
    target.mLayoutRateControlConfig = Utils.findRequiredView(source, R.id.layoutRateControlConfig, "field 'mLayoutRateControlConfig'");
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainView'", ScrollView.class);
    target.mInputNozzlePressure = Utils.findRequiredViewAsType(source, R.id.txtNozzlePressure, "field 'mInputNozzlePressure'", CustomInputLayout.class);
    target.mInputNozzleFlow = Utils.findRequiredViewAsType(source, R.id.txtNozzleFlow, "field 'mInputNozzleFlow'", CustomInputLayout.class);
    target.mInputRateSolenoidPressure = Utils.findRequiredViewAsType(source, R.id.txtRateSolenoidPressure, "field 'mInputRateSolenoidPressure'", CustomInputLayout.class);
    target.mInputRateSolenoidFlow = Utils.findRequiredViewAsType(source, R.id.txtRateSolenoidFlow, "field 'mInputRateSolenoidFlow'", CustomInputLayout.class);
    target.mInputNumOfPwmRateSolenoids = Utils.findRequiredViewAsType(source, R.id.txtRateControlSolenoids, "field 'mInputNumOfPwmRateSolenoids'", CustomInputLayout.class);
    target.mInputApplicationRate = Utils.findRequiredViewAsType(source, R.id.txtApplicationRate, "field 'mInputApplicationRate'", CustomInputLayout.class);
    target.mChkIncludeDisabledNozzles = Utils.findRequiredViewAsType(source, R.id.chkIncludeDisabledNozzles, "field 'mChkIncludeDisabledNozzles'", CheckBox.class);
    target.mTxtVariableRateError = Utils.findRequiredViewAsType(source, R.id.txtVariableRateError, "field 'mTxtVariableRateError'", TextView.class);
    target.mLayoutRatePressureFlow = Utils.findRequiredView(source, R.id.layoutRatePressureFlow, "field 'mLayoutRatePressureFlow'");
    // The hint image is bound only for its click method; no field on the fragment receives it.
    view = Utils.findRequiredView(source, R.id.imgHintAntennaOffset, "method 'onAntennaOffsetInfoClicked'");
    imgHintAntennaOffsetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAntennaOffsetInfoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling this.target before any other step makes a repeated unbind
    // fail at once with IllegalStateException.
    AddSprayerConfigurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no view references
    // after unbind.
    target.mInputSprayerDescription = null;
    target.mInputSprayerWidth = null;
    target.mInputNumOfNozzles = null;
    target.mInputNozzleSpacing = null;
    target.mInputAntennaOffsetX = null;
    target.mInputAntennaOffsetY = null;
    target.txtSprayerMeasurementUnit = null;
    target.txtAntennaMeasurementUnit = null;
    target.txtBoomConfigMessage = null;
    target.txtNozzlesMismatchWarning = null;
    target.btnBoomConfigAccess = null;
    target.layoutContainerBoomConfiguration = null;
    target.layoutBoomConfiguration = null;
    target.mRateControlChkBox = null;
    target.mSpinnerUnit = null;
    target.mSpinnerNozzlePercentage = null;
    target.mLayoutRateControlConfig = null;
    target.mMainView = null;
    target.mInputNozzlePressure = null;
    target.mInputNozzleFlow = null;
    target.mInputRateSolenoidPressure = null;
    target.mInputRateSolenoidFlow = null;
    target.mInputNumOfPwmRateSolenoids = null;
    target.mInputApplicationRate = null;
    target.mChkIncludeDisabledNozzles = null;
    target.mTxtVariableRateError = null;
    target.mLayoutRatePressureFlow = null;

    // Clearing the listeners drops the anonymous listener objects from views that may outlive the
    // binding; those objects hold the fragment through the captured target parameter.
    btnBoomConfigAccessView.setOnClickListener(null);
    btnBoomConfigAccessView = null;
    ((CompoundButton) chkRateControlView).setOnCheckedChangeListener(null);
    chkRateControlView = null;
    imgHintAntennaOffsetView.setOnClickListener(null);
    imgHintAntennaOffsetView = null;
  }
}
