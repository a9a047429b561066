/*
 * Finds the four views that SitesActivity's screen requires and writes them into its fields;
 * unbind nulls them again. A missing view, or one of the wrong class, makes the constructor throw.
 */
package com.pelvirel.screens.sites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the sites screen's toolbar, drawer, list and empty text.
 */
public class SitesActivity_ViewBinding implements Unbinder {
  private SitesActivity target;

  @UiThread
  public SitesActivity_ViewBinding(SitesActivity target) {
    // Searches the whole window from its decor view, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SitesActivity_ViewBinding(SitesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'drawer'", DrawerLayout.class);
    target.sitesList = Utils.findRequiredViewAsType(source, R.id.list_sites, "field 'sitesList'", ListView.class);
    target.txtNoSites = Utils.findRequiredView(source, R.id.txt_no_sites, "field 'txtNoSites'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SitesActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.sitesList = null;
    target.txtNoSites = null;
  }
}
