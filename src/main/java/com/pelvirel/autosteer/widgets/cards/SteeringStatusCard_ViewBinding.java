/*
 * Assigns the steering card's six TextView fields from its view tree and clears them on unbind.
 * There is no button binding, matching the class, which declares no mBtnActivateCorrection field.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SteeringStatusCard_ViewBinding implements Unbinder {
  private SteeringStatusCard target;

  @UiThread
  public SteeringStatusCard_ViewBinding(SteeringStatusCard target) {
    // The card is also the root to search, since it inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public SteeringStatusCard_ViewBinding(SteeringStatusCard target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not a TextView stops binding with an
    // exception naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_card_title, "field 'title'", TextView.class);
    target.value1 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_1, "field 'value1'", TextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_2, "field 'value2'", TextView.class);
    target.value3 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_3, "field 'value3'", TextView.class);
    target.value4 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_4, "field 'value4'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.txt_card_status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SteeringStatusCard target = this.target;
    // A second unbind throws, so it must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value1 = null;
    target.value2 = null;
    target.value3 = null;
    target.value4 = null;
    target.status = null;
  }
}
