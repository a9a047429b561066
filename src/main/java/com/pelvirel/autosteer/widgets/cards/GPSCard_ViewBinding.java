/*
 * Binds GPSCard's title, value and status text views and its menu view by id, and sends debounced
 * clicks on the menu view to onGnssOptionsMenuClicked. ButterKnife.bind in the card reaches this
 * binding. unbind clears every bound field, detaches the listener and drops the target, and a
 * second call throws IllegalStateException.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class GPSCard_ViewBinding implements Unbinder {
  private GPSCard target;

  private View txtMenuView;

  @UiThread
  public GPSCard_ViewBinding(GPSCard target) {
    this(target, target);
  }

  @UiThread
  public GPSCard_ViewBinding(final GPSCard target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, quoting the
    // description string.
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_card_title, "field 'title'", TextView.class);
    target.value1 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_1, "field 'value1'", TextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_2, "field 'value2'", TextView.class);
    target.value3 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_3, "field 'value3'", TextView.class);
    target.value4 = Utils.findRequiredViewAsType(source, R.id.txt_card_value_4, "field 'value4'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.txt_card_status, "field 'status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtMenu, "field 'mTxtMenu' and method 'onGnssOptionsMenuClicked'");
    target.mTxtMenu = view;
    txtMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGnssOptionsMenuClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is set to null.
    GPSCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value1 = null;
    target.value2 = null;
    target.value3 = null;
    target.value4 = null;
    target.status = null;
    target.mTxtMenu = null;

    txtMenuView.setOnClickListener(null);
    txtMenuView = null;
  }
}
