/*
 * Fills the checkbox field of a SiteSelectionAdapter row holder from its row view and clears it on
 * unbind; the lookup throws if the layout lacks the view.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SiteSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SiteSelectionAdapter.ViewHolder target;

  @UiThread
  public SiteSelectionAdapter$ViewHolder_ViewBinding(SiteSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.chkSelectSite = Utils.findRequiredViewAsType(source, R.id.chkSelectSite, "field 'chkSelectSite'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteSelectionAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkSelectSite = null;
  }
}
