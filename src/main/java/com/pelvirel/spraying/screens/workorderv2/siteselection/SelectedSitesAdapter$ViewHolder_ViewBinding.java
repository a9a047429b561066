/*
 * Fills the name field of a SelectedSitesAdapter row holder from its row view and clears it again
 * on unbind; a missing view throws during binding, and a second unbind throws
 * IllegalStateException.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SelectedSitesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedSitesAdapter.ViewHolder target;

  @UiThread
  public SelectedSitesAdapter$ViewHolder_ViewBinding(SelectedSitesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtSelectedSite = Utils.findRequiredViewAsType(source, R.id.txtSitesSelected, "field 'txtSelectedSite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedSitesAdapter.ViewHolder target = this.target;
    // The target is nulled before the field is cleared, so any repeat call fails at the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelectedSite = null;
  }
}
