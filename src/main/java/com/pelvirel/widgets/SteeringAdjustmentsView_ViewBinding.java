/*
 * Connects a SteeringAdjustmentsView to its inflated layout; ButterKnife.bind in the view's
 * constructor reaches the two-argument constructor here. That constructor stores three info cards
 * and four value text fields in the view, then wires ten clickable views to the view's step, reset
 * and info methods through debounced listeners. The clickable views are kept here so that unbind
 * can detach their listeners; unbind then clears the view's fields and must be called only once.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SteeringAdjustmentsView_ViewBinding implements Unbinder {
  private SteeringAdjustmentsView target;

  private View btnIncreaseAggressiveness, btnReduceAggressiveness, btnIncreaseSensitivity, btnDecreaseSensitivity,
      btnIncreaseGain, btnResetAdjustments, btnDecreaseGain, imgInfoAgressiveness, imgInfoSensitivity, imgInfoGain;

  @UiThread
  public SteeringAdjustmentsView_ViewBinding(SteeringAdjustmentsView target) {
    // Uses the view itself as the root to search for the ids.
    this(target, target);
  }

  @UiThread
  public SteeringAdjustmentsView_ViewBinding(final SteeringAdjustmentsView target, View source) {
    this.target = target;

    // These direct assignments require the target's fields to be non-private and this class to
    // share the target's package.
    target.mCardInfoAggressiveness = Utils.findRequiredView(source, R.id.cardInfoAggressiveness,
        "field 'mCardInfoAggressiveness'");
    target.mCardInfoSensitivity = Utils.findRequiredView(source, R.id.cardInfoSensitivity,
        "field 'mCardInfoSensitivity'");
    target.mCardInfoGain = Utils.findRequiredView(source, R.id.cardInfoGain, "field 'mCardInfoGain'");
    // The typed lookup also throws when the found view is not a TextView. The step handlers parse
    // these fields' text, so they must be TextViews.
    target.aggressiveness = Utils.findRequiredViewAsType(source, R.id.txt_aggressiveness_value, "field 'aggressiveness'",
        TextView.class);
    target.overrideGain = Utils.findRequiredViewAsType(source, R.id.txt_gain_value, "field 'overrideGain'", TextView.class);
    target.sensibility = Utils.findRequiredViewAsType(source, R.id.txt_sensitivity_value, "field 'sensibility'", TextView.class);
    target.mTxtOverrideRead = Utils.findRequiredViewAsType(source, R.id.txtOverrideRead, "field 'mTxtOverrideRead'", TextView.class);
    // One local is reused for each clickable view. Each is also saved in a field, because unbind
    // needs the view to remove its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_increase_aggressiveness, "method 'increaseAggressiveness'");
    btnIncreaseAggressiveness = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // run on the main thread. Rapid taps on the step buttons therefore send at most one change per
    // re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseAggressiveness();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reduce_aggressiveness, "method 'decreaseAggressiveness'");
    btnReduceAggressiveness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseAggressiveness();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_increase_sensitivity, "method 'increaseSensitivity'");
    btnIncreaseSensitivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseSensitivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_decrease_sensitivity, "method 'decreaseSensitivity'");
    btnDecreaseSensitivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseSensitivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_increase_gain, "method 'increaseGain'");
    btnIncreaseGain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseGain();
      }
    });
    // Reset is wired like the step buttons but calls a method that takes no value from the
    // display.
    view = Utils.findRequiredView(source, R.id.btn_reset_adjustments, "method 'reset'");
    btnResetAdjustments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_decrease_gain, "method 'decreaseGain'");
    btnDecreaseGain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseGain();
      }
    });
    // The three info icons only open hints and send nothing to the hardware.
    view = Utils.findRequiredView(source, R.id.imgInfoAgressiveness, "method 'onInfoAgressivenessClicked'");
    imgInfoAgressiveness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoAgressivenessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgInfoSensitivity, "method 'onInfoSensitivityClicked'");
    imgInfoSensitivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoSensitivityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgInfoGain, "method 'onInfoGainClicked'");
    imgInfoGain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoGainClicked();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    SteeringAdjustmentsView target = this.target;
    // Reading target and setting it to null first makes a second call fail here, before any view
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, the view holds no references to these cards or text fields. A later event or
    // click that reached them would find null.
    target.mCardInfoAggressiveness = null;
    target.mCardInfoSensitivity = null;
    target.mCardInfoGain = null;
    target.aggressiveness = null;
    target.overrideGain = null;
    target.sensibility = null;
    target.mTxtOverrideRead = null;

    // Each listener captures the target view, so it is removed from its clickable view before that
    // reference is dropped.
    btnIncreaseAggressiveness.setOnClickListener(null);
    btnIncreaseAggressiveness = null;
    btnReduceAggressiveness.setOnClickListener(null);
    btnReduceAggressiveness = null;
    btnIncreaseSensitivity.setOnClickListener(null);
    btnIncreaseSensitivity = null;
    btnDecreaseSensitivity.setOnClickListener(null);
    btnDecreaseSensitivity = null;
    btnIncreaseGain.setOnClickListener(null);
    btnIncreaseGain = null;
    btnResetAdjustments.setOnClickListener(null);
    btnResetAdjustments = null;
    btnDecreaseGain.setOnClickListener(null);
    btnDecreaseGain = null;
    imgInfoAgressiveness.setOnClickListener(null);
    imgInfoAgressiveness = null;
    imgInfoSensitivity.setOnClickListener(null);
    imgInfoSensitivity = null;
    imgInfoGain.setOnClickListener(null);
    imgInfoGain = null;
  }
}
