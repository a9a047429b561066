/*
 * Connects the fields of one summary row holder to the views in an inflated row, and later
 * releases them. The constructor looks up each view by id and fails at once if one is missing or
 * has the wrong type. unbind() clears the fields so the holder stops referencing the row's views.
 */
package com.pelvirel.spraying.screens.workorderv2.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class AdvancedWorkOrderSummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is set to null by unbind(), which is how a second unbind is
   * detected.
   */
  private AdvancedWorkOrderSummaryAdapter.ViewHolder target;

  @UiThread
  public AdvancedWorkOrderSummaryAdapter$ViewHolder_ViewBinding(
      AdvancedWorkOrderSummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout has no view with this id or the view
    // is not a TextView.
    target.txtSiteName = Utils.findRequiredViewAsType(source, R.id.txtSiteName, "field 'txtSiteName'", TextView.class);
    target.txtNumOfBoundaries = Utils.findRequiredViewAsType(source, R.id.txtNumOfBoundaries, "field 'txtNumOfBoundaries'", TextView.class);
    target.txtBoundaryType = Utils.findRequiredViewAsType(source, R.id.txtBoundaryType, "field 'txtBoundaryType'", TextView.class);
    target.txtArea = Utils.findRequiredViewAsType(source, R.id.txtArea, "field 'txtArea'", TextView.class);
    target.txtNetArea = Utils.findRequiredViewAsType(source, R.id.txtNetArea, "field 'txtNetArea'", TextView.class);
    // The net-area row is fetched as a plain View because only its visibility is changed.
    target.layoutNetArea = Utils.findRequiredView(source, R.id.layoutNetArea, "field 'layoutNetArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedWorkOrderSummaryAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSiteName = null;
    target.txtNumOfBoundaries = null;
    target.txtBoundaryType = null;
    target.txtArea = null;
    target.txtNetArea = null;
    target.layoutNetArea = null;
  }
}
