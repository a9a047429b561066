/*
 * Wires a nozzle status fragment's views to its fields: relay, rate control and PWM solenoid
 * containers, the speed seek bar, and text views for speed, rates, amounts sprayed and bypassed,
 * pressure, flow and error state. Five views also forward clicks to fragment handlers through
 * debouncing listeners: the relay connection icon, master control, nozzle control mode, rate
 * control mode and PWM test. Each of these five is stored in its own field. unbind nulls every
 * bound field, then removes those five listeners and drops the stored views. Any lookup in the
 * constructor throws if its id is missing or the widget has another type.
 */
package com.pelvirel.spraying.screens.nozzlestatus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.pelvirel.R;

public class NozzlesStatusFragment_ViewBinding implements Unbinder {
  private NozzlesStatusFragment target;

  /**
   * Relay connection icon, kept so unbind can detach its click listener.
   */
  private View view2131296572;

  /**
   * Master control button, kept for unbind.
   */
  private View view2131296352;

  /**
   * Nozzle control mode button, kept for unbind.
   */
  private View view2131296353;

  /**
   * Rate control mode button, kept for unbind.
   */
  private View view2131296358;

  /**
   * PWM test button, kept for unbind.
   */
  private View view2131296357;

  @UiThread
  public NozzlesStatusFragment_ViewBinding(final NozzlesStatusFragment target, View source) {
    this.target = target;

    target.mLayoutRelayContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainerRelays, "field 'mLayoutRelayContainer'", FlexboxLayout.class);
    target.mLayoutRateContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainerRateControl, "field 'mLayoutRateContainer'", FlexboxLayout.class);
    View view;
    // findRequiredView and then castView give the field its concrete type, while the untyped view
    // is reused for the listener and stored.
    view = Utils.findRequiredView(source, R.id.imgRelayConnectionStatus, "field 'imgRelayConnectionStatus' and method 'onRelayConnectionIconClicked'");
    target.imgRelayConnectionStatus = Utils.castView(view, R.id.imgRelayConnectionStatus, "field 'imgRelayConnectionStatus'", ImageView.class);
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on to the fragment handler, as it is for the master, nozzle
        // mode and rate mode buttons.
        target.onRelayConnectionIconClicked(p0);
      }
    });
    // Bound as an ImageButton; a layout giving this id to another widget type fails the cast here.
    view = Utils.findRequiredView(source, R.id.btnNozzleControlMaster, "field 'imgButtonMasterControl' and method 'onMasterControlBtnClicked'");
    target.imgButtonMasterControl = Utils.castView(view, R.id.btnNozzleControlMaster, "field 'imgButtonMasterControl'", ImageButton.class);
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMasterControlBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNozzleControlMode, "field 'btnNozzleControl' and method 'onNozzleControlModeBtnClicked'");
    target.btnNozzleControl = Utils.castView(view, R.id.btnNozzleControlMode, "field 'btnNozzleControl'", Button.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNozzleControlModeBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRateControlMode, "field 'btnRateControlMode' and method 'onRateControlClicked'");
    target.btnRateControlMode = Utils.castView(view, R.id.btnRateControlMode, "field 'btnRateControlMode'", Button.class);
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPwmTest, "field 'btnPwmTest' and method 'onPwmTestClicked'");
    target.btnPwmTest = Utils.castView(view, R.id.btnPwmTest, "field 'btnPwmTest'", Button.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other four handlers, the PWM test handler takes no view argument.
        target.onPwmTestClicked();
      }
    });
    // The remaining views take no clicks, so they are only looked up and cast.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainView'", LinearLayout.class);
    target.mTxtNoSprayerConfig = Utils.findRequiredViewAsType(source, R.id.txtNoSprayerConfig, "field 'mTxtNoSprayerConfig'", TextView.class);
    target.mTxtNozzleStatusError = Utils.findRequiredViewAsType(source, R.id.txtNozzleStatusError, "field 'mTxtNozzleStatusError'", TextView.class);
    target.mSeekBarAdjustSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarAdjustSpeed, "field 'mSeekBarAdjustSpeed'", SeekBar.class);
    target.mTxtSpeed = Utils.findRequiredViewAsType(source, R.id.txtCurrentSpeed, "field 'mTxtSpeed'", TextView.class);
    target.mLayoutPwmRateSolenoids = Utils.findRequiredViewAsType(source, R.id.layoutPwmRateSolenoids, "field 'mLayoutPwmRateSolenoids'", FlexboxLayout.class);
    // These two are bound as plain View, so the fragment reaches them only through View methods
    // unless it casts.
    target.mLayoutAdjustSpeed = Utils.findRequiredView(source, R.id.layoutAdjustSpeedTest, "field 'mLayoutAdjustSpeed'");
    target.mLayoutPwmRateControlView = Utils.findRequiredView(source, R.id.layoutPwmRateControlView, "field 'mLayoutPwmRateControlView'");
    target.mTxtTargetApplicationRate = Utils.findRequiredViewAsType(source, R.id.txtTargetApplicationRate, "field 'mTxtTargetApplicationRate'", TextView.class);
    target.mTxtAmountSprayed = Utils.findRequiredViewAsType(source, R.id.txtAmountSprayed, "field 'mTxtAmountSprayed'", TextView.class);
    target.mTxtAmountBypassed = Utils.findRequiredViewAsType(source, R.id.txtAmountBypassed, "field 'mTxtAmountBypassed'", TextView.class);
    target.mTxtApplicationRate = Utils.findRequiredViewAsType(source, R.id.txtApplicationRate, "field 'mTxtApplicationRate'", TextView.class);
    target.mTxtSolenoidPressure = Utils.findRequiredViewAsType(source, R.id.txtSolenoidPressure, "field 'mTxtSolenoidPressure'", TextView.class);
    target.mTxtSolenoidFlow = Utils.findRequiredViewAsType(source, R.id.txtSolenoidFlow, "field 'mTxtSolenoidFlow'", TextView.class);
    target.mTxtIncludeDisabledNozzles = Utils.findRequiredViewAsType(source, R.id.txtIncludeDisabled, "field 'mTxtIncludeDisabledNozzles'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NozzlesStatusFragment target = this.target;
    // Guards against a second unbind; target is cleared before the fields, so later calls fail
    // even if this one stops partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRelayContainer = null;
    target.mLayoutRateContainer = null;
    target.imgRelayConnectionStatus = null;
    target.imgButtonMasterControl = null;
    target.btnNozzleControl = null;
    target.btnRateControlMode = null;
    target.btnPwmTest = null;
    target.mainView = null;
    target.mTxtNoSprayerConfig = null;
    target.mTxtNozzleStatusError = null;
    target.mSeekBarAdjustSpeed = null;
    target.mTxtSpeed = null;
    target.mLayoutPwmRateSolenoids = null;
    target.mLayoutAdjustSpeed = null;
    target.mLayoutPwmRateControlView = null;
    target.mTxtTargetApplicationRate = null;
    target.mTxtAmountSprayed = null;
    target.mTxtAmountBypassed = null;
    target.mTxtApplicationRate = null;
    target.mTxtSolenoidPressure = null;
    target.mTxtSolenoidFlow = null;
    target.mTxtIncludeDisabledNozzles = null;

    // Listeners are removed through the stored views because the fragment fields were nulled just
    // above.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
  }
}
