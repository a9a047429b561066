/*
 * Connects the six text view fields of an AlarmsCard to views found by id in a source view, and
 * disconnects them again. The constructor fails if any view is missing or has the wrong type, and
 * unbind clears the fields and may run only once.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class AlarmsCard_ViewBinding implements Unbinder {
  private AlarmsCard target;

  /**
   * Uses the card itself as the view tree to search, which works because the grid layout is
   * inflated into the card.
   */
  @UiThread
  public AlarmsCard_ViewBinding(AlarmsCard target) {
    this(target, target);
  }

  @UiThread
  public AlarmsCard_ViewBinding(AlarmsCard target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the given description, if the id is absent or the
    // view is not a TextView.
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
    AlarmsCard target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding holds no reference to
    // the card afterwards.
    this.target = null;

    // After this the card's field-based updates have no views, so the card must not receive alarm
    // events once unbound.
    target.title = null;
    target.value1 = null;
    target.value2 = null;
    target.value3 = null;
    target.value4 = null;
    target.status = null;
  }
}
