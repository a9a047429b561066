/*
 * Binds the four views of one site row to the fields of the adapter's row holder, looking each up
 * by its layout id, and clears those fields again on unbind. The constructor must run before the
 * holder's fields are read. Unbind works only once, because a second call finds the target already
 * cleared and throws.
 */
package com.pelvirel.screens.sites.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SitesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SitesAdapter.ViewHolder target;

  @UiThread
  public SitesAdapter$ViewHolder_ViewBinding(SitesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.siteName = Utils.findRequiredViewAsType(source, R.id.txt_site_name, "field 'siteName'", TextView.class);
    target.numberOfBoundaries = Utils.findRequiredViewAsType(source, R.id.txt_site_boundary_number, "field 'numberOfBoundaries'", TextView.class);
    // The path count field is bound to the view with the location id, so that view is the one that
    // shows the path total.
    target.numberOfPaths = Utils.findRequiredViewAsType(source, R.id.txt_site_location, "field 'numberOfPaths'", TextView.class);
    target.mBtnDeleteSite = Utils.findRequiredView(source, R.id.btn_delete_site, "field 'mBtnDeleteSite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SitesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siteName = null;
    target.numberOfBoundaries = null;
    target.numberOfPaths = null;
    target.mBtnDeleteSite = null;
  }
}
