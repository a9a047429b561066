/*
 * Assigns the card's seven view fields from its view tree on construction and sets them back to
 * null on unbind. GnssStatusCard_ViewBinding extends this class to add the button's click
 * listener.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class StatusCard_ViewBinding implements Unbinder {
  private StatusCard target;

  @UiThread
  public StatusCard_ViewBinding(StatusCard target) {
    // The card is also the root to search, since StatusCard inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public StatusCard_ViewBinding(StatusCard target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an
    // exception naming the field from the description string.
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_card_title, "field 'title'", TextView.class);
    target.value1 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_1, "field 'value1'", TextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_2, "field 'value2'", TextView.class);
    target.value3 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_3, "field 'value3'", TextView.class);
    target.value4 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_4, "field 'value4'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.txt_card_status, "field 'status'", TextView.class);
    target.mBtnActivateCorrection = Utils.findRequiredViewAsType(source, R.id.btnActivateCorrection, "field 'mBtnActivateCorrection'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusCard target = this.target;
    // A second unbind throws; the local copy lets the fields be cleared after the stored reference
    // is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value1 = null;
    target.value2 = null;
    target.value3 = null;
    target.value4 = null;
    target.status = null;
    target.mBtnActivateCorrection = null;
  }
}
