/*
 * Fills the five view fields of a boom list row holder from its row view by resource id, and
 * clears them again on unbind. The constructor does every lookup at once. If an id is missing or
 * the widget has a different type, Utils throws, and the message names the field.
 */
package com.pelvirel.spraying.screens.boomconfig.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class BoomConfigurationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoomConfigurationAdapter.ViewHolder target;

  @UiThread
  public BoomConfigurationAdapter$ViewHolder_ViewBinding(BoomConfigurationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup casts to TextView, so a layout that changes one of these ids to another widget
    // type fails here when the holder is created.
    target.mTxtBoomIndex = Utils.findRequiredViewAsType(source, R.id.txtBoomIndex, "field 'mTxtBoomIndex'", TextView.class);
    target.mTxtBoomDescription = Utils.findRequiredViewAsType(source, R.id.txtBoomDescription, "field 'mTxtBoomDescription'", TextView.class);
    target.mTxtNozzles = Utils.findRequiredViewAsType(source, R.id.txtNumOfNozzles, "field 'mTxtNozzles'", TextView.class);
    target.mTxtAntennaOffsetY = Utils.findRequiredViewAsType(source, R.id.txtAntennaOffsetY, "field 'mTxtAntennaOffsetY'", TextView.class);
    target.mViewOptions = Utils.findRequiredView(source, R.id.txtViewOptions, "field 'mViewOptions'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BoomConfigurationAdapter.ViewHolder target = this.target;
    // Target is nulled before the fields, so a second unbind call always throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtBoomIndex = null;
    target.mTxtBoomDescription = null;
    target.mTxtNozzles = null;
    target.mTxtAntennaOffsetY = null;
    target.mViewOptions = null;
  }
}
