/*
 * Fills the ten TextView fields of the adapter's ViewHolder from a row view by resource id, and
 * clears them again in unbind. Every lookup is required, so a row layout that lacks any of these
 * ids, or holds a view of another type, fails when the holder is constructed rather than later in
 * onBindViewHolder.
 */
package com.pelvirel.spraying.screens.sprayerconfig.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SprayerConfigurationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SprayerConfigurationAdapter.ViewHolder target;

  @UiThread
  public SprayerConfigurationAdapter$ViewHolder_ViewBinding(
      SprayerConfigurationAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType checks both that the view exists and that it is a TextView. The
    // quoted field name goes into the exception message when the check fails.
    target.mTxtSprayerDescription = Utils.findRequiredViewAsType(source, R.id.txtSprayerDescription, "field 'mTxtSprayerDescription'", TextView.class);
    target.mTxtSprayerWidth = Utils.findRequiredViewAsType(source, R.id.txtSprayerWidth, "field 'mTxtSprayerWidth'", TextView.class);
    target.mTxtNozzleSpacing = Utils.findRequiredViewAsType(source, R.id.txtNozzleSpacing, "field 'mTxtNozzleSpacing'", TextView.class);
    target.mTxtNozzlesCount = Utils.findRequiredViewAsType(source, R.id.txtNumOfNozzles, "field 'mTxtNozzlesCount'", TextView.class);
    target.mTxtAntennaOffsetX = Utils.findRequiredViewAsType(source, R.id.txtAntennaOffsetX, "field 'mTxtAntennaOffsetX'", TextView.class);
    target.mTxtAntennaOffsetY = Utils.findRequiredViewAsType(source, R.id.txtAntennaOffsetY, "field 'mTxtAntennaOffsetY'", TextView.class);
    target.mTxtViewOptions = Utils.findRequiredViewAsType(source, R.id.txtViewOptions, "field 'mTxtViewOptions'", TextView.class);
    target.mTxtSelectedIndicator = Utils.findRequiredViewAsType(source, R.id.txtSelected, "field 'mTxtSelectedIndicator'", TextView.class);
    target.mTxtNumOfBooms = Utils.findRequiredViewAsType(source, R.id.txtNumOfBooms, "field 'mTxtNumOfBooms'", TextView.class);
    target.mTxtRateControl = Utils.findRequiredViewAsType(source, R.id.txtRateControl, "field 'mTxtRateControl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SprayerConfigurationAdapter.ViewHolder target = this.target;
    // Throws if unbind has already run, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the holder no longer refers to the row's views.
    target.mTxtSprayerDescription = null;
    target.mTxtSprayerWidth = null;
    target.mTxtNozzleSpacing = null;
    target.mTxtNozzlesCount = null;
    target.mTxtAntennaOffsetX = null;
    target.mTxtAntennaOffsetY = null;
    target.mTxtViewOptions = null;
    target.mTxtSelectedIndicator = null;
    target.mTxtNumOfBooms = null;
    target.mTxtRateControl = null;
  }
}
