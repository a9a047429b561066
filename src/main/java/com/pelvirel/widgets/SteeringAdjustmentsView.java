/*
 * Shows three steering parameters as whole numbers and, for users with the support role, a live
 * override reading. On attach the view registers on the event bus and asks the vehicle
 * configuration service for each parameter. Replies arrive as SteeringParameterGetEvent on the
 * main thread and are written into the matching text field. Each plus or minus button takes the
 * shown integer, moves it by 5, sends it, and then asks for the parameter again, so the display
 * shows what the hardware reports. Info icons open a hint overlay anchored to a card, and
 * isRemovable lets a host close an open hint first.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SteeringAdjustmentsView extends LinearLayout {

  private final static String TAG = "SteeringAdjustmentsView";

  /**
   * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. The two must stay
   * paired, because EventBus throws when the same subscriber is registered twice.
   */
  EventBus mEventBus = ApplicationBus.getEventBus();

  @BindView(R.id.txt_aggressiveness_value)
  TextView aggressiveness;

  @BindView(R.id.txt_gain_value)
  TextView overrideGain;
  @BindView(R.id.txt_sensitivity_value)
  TextView sensibility;

  @BindView(R.id.txtOverrideRead)
  TextView mTxtOverrideRead;

  /**
   * Counts polling ticks since the last attach.
   */
  int count = 0;

  @BindView(R.id.cardInfoAggressiveness)
  View mCardInfoAggressiveness;
  @BindView(R.id.cardInfoSensitivity)
  View mCardInfoSensitivity;
  @BindView(R.id.cardInfoGain)
  View mCardInfoGain;

  private Context mContext;
  private Handler mUpdatedInfoHandler;
  private VehicleConfigurationService vehicleConfigurationService;
  private SmartHintView mSmartHintView;

  public SteeringAdjustmentsView(Context context) {
    this(context, null);
    this.mContext = context;

    // A Handler built with no arguments uses the calling thread's Looper, so the polling runs on
    // the thread that built this view.
    mUpdatedInfoHandler = new Handler();
  }

  public SteeringAdjustmentsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater pInflater = LayoutInflater.from(context);
    // With attachToRoot set to true, the layout's children are added into this LinearLayout and
    // the returned view is this view, so the binding searches this view's own hierarchy.
    View mView = pInflater.inflate(R.layout.layout_steering_adjustments, this, true);
    ButterKnife.bind(this, mView);
    vehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
    this.mContext = context;

    mUpdatedInfoHandler = new Handler();

    // No hints view group is given, so the hint shows no next button; each info hint stands alone.
    mSmartHintView = new SmartHintView(mContext);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    count = 0;
    // Registering before the requests below means no reply is missed. Because the subscription is
    // sticky, registering also delivers at once the last posted event of this type, which carries
    // only one parameter.
    mEventBus.register(this);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.AGGRESSIVENESS);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.SENSIBILITY);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.OVERRIDE_GAIN);
    // Only support users get the one-second override polling and see the row that holds the
    // override reading.
    if (UserServiceFactory.getInstance().hasSupportRole()) {
      startPeriodicFetchingHardwareInfo();
      ((View)mTxtOverrideRead.getParent()).setVisibility(View.VISIBLE);
    }
  }

  private void startPeriodicFetchingHardwareInfo() {
    // The runnable runs once on the next loop, then posts itself again every 1000 ms. It keeps
    // doing so until onDetachedFromWindow removes all callbacks.
    mUpdatedInfoHandler.post(new Runnable() {
      @Override
      public void run() {
        count++;
        vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.OVERRIDE_READ);
        mUpdatedInfoHandler.postDelayed(this, 1000);
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mEventBus.unregister(this);
    // Without this the runnable would keep posting itself and keep polling the hardware after the
    // view is gone.
    mUpdatedInfoHandler.removeCallbacksAndMessages(null);
  }

  @OnClick(R.id.btn_increase_aggressiveness)
  void increaseAggressiveness() {
    // The step is computed from the displayed text, so the click is ignored if the field holds
    // no number yet.
    if (!holdsNumber(aggressiveness)) return;
    // Example: if the field shows 40, the value 45 is sent and the aggressiveness is requested
    // again. No bounds are applied here; the value is passed on as is.
    setAggressiveness(Integer.parseInt(aggressiveness.getText().toString()) + 5);
  }

  @OnClick(R.id.btn_reduce_aggressiveness)
  void decreaseAggressiveness() {
    if (!holdsNumber(aggressiveness)) return;
    setAggressiveness(Integer.parseInt(aggressiveness.getText().toString()) - 5);
  }

  /**
   * Sets the value and then reads it back. The reply arrives through onEvent and replaces the
   * text, so the field never shows a value the hardware has not reported.
   */
  void setAggressiveness(int value) {
    vehicleConfigurationService.setVehicleAggressiveness(value);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.AGGRESSIVENESS);
  }

  @OnClick(R.id.btn_increase_sensitivity)
  void increaseSensitivity() {
    if (!holdsNumber(sensibility)) return;
    setSensibility(Integer.parseInt(sensibility.getText().toString()) + 5);
  }

  @OnClick(R.id.btn_decrease_sensitivity)
  void decreaseSensitivity() {
    if (!holdsNumber(sensibility)) return;
    setSensibility(Integer.parseInt(sensibility.getText().toString()) - 5);
  }

  void setSensibility(int value) {
    vehicleConfigurationService.setVehicleSensibility(value);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.SENSIBILITY);
  }

  @OnClick(R.id.btn_increase_gain)
  void increaseGain() {
    if (!holdsNumber(overrideGain)) return;
    setOverrideGain(Integer.parseInt(overrideGain.getText().toString()) + 5);
  }

  @OnClick(R.id.btn_reset_adjustments)
  void reset() {
    // Unlike the step setters, no parameter is requested again here.
    vehicleConfigurationService.setVehicleDefaults();
  }

  @OnClick(R.id.btn_decrease_gain)
  void decreaseGain() {
    if (!holdsNumber(overrideGain)) return;
    setOverrideGain(Integer.parseInt(overrideGain.getText().toString()) - 5);
  }

  void setOverrideGain(int value) {
    vehicleConfigurationService.setVehicleOverideGain(value);
    vehicleConfigurationService.getSteeringParameterFromHardware(SteeringParamType.OVERRIDE_GAIN);
  }

  /**
   * Returns false for empty text, text that is not an integer, or a number outside the int range,
   * because parseInt throws NumberFormatException on each of these.
   */
  private static boolean holdsNumber(TextView field) {
    try {
      Integer.parseInt(field.getText().toString());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Because of the MAIN thread mode, setText always runs on the UI thread, even when the event is
   * posted from another thread.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(@NonNull SteeringParameterGetEvent event) {

    Log.e(TAG, "onEvent: Steering Param " + event.steeringParameterValue);
    switch (event.steeringParameterTypeCode) {
      case AGGRESSIVENESS:
        // The cast truncates toward zero, so 37.9 is shown as 37.
        aggressiveness.setText(String.format("%d", (int) event.steeringParameterValue));
        break;
      case SENSIBILITY:
        sensibility.setText(String.format("%d", (int) event.steeringParameterValue));
        break;
      case OVERRIDE_GAIN:
        overrideGain.setText(String.format("%d", (int) event.steeringParameterValue));
        break;
      case OVERRIDE_READ:
        // The raw reading is divided by 10.0 before rounding, so 123 becomes 12.3.
        mTxtOverrideRead.setText("" + RoundHelper.roundDownToTwoDecimals(event.steeringParameterValue / 10.0));
        break;
      // Any other parameter type is only logged and changes no field.
      default:
        Log.e(TAG, "onEvent: Wrong Status Type");
        break;
    }

  }

  @OnClick(R.id.imgInfoAgressiveness)
  public void onInfoAgressivenessClicked() {
    // createHint first hides any hint that is shown, then builds a new one on the card; showHint
    // displays it. The three hints differ only in card, text and gravity.
    mSmartHintView.createHint(mCardInfoAggressiveness, R.string.steering_info_aggressiveness, Gravity.TOP).showHint();
  }

  @OnClick(R.id.imgInfoSensitivity)
  public void onInfoSensitivityClicked() {
    mSmartHintView.createHint(mCardInfoSensitivity, R.string.steering_info_sensitivity, Gravity.NO_GRAVITY).showHint();
  }

  @OnClick(R.id.imgInfoGain)
  public void onInfoGainClicked() {
    mSmartHintView.createHint(mCardInfoGain, R.string.steering_info_gain, Gravity.BOTTOM).showHint();
  }

  /**
   * dismissHint is true only when a shown hint was just hidden. The first back action with a hint
   * open closes the hint and keeps the view; the next one allows removal.
   */
  public boolean isRemovable() {
    // Returning true means that the view should be removed
    return mSmartHintView == null || !mSmartHintView.dismissHint();
  }
}
