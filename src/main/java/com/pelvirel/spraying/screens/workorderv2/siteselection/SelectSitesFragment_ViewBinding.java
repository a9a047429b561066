/*
 * Connects SelectSitesFragment to its inflated layout: the constructor fills the toolbar, list and
 * select-all fields and routes clicks on the select-all box and the close image to the fragment's
 * handlers, while unbind undoes both.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SelectSitesFragment_ViewBinding implements Unbinder {
  private SelectSitesFragment target;

  private View view2131296457;

  private View view2131296554;

  @UiThread
  public SelectSitesFragment_ViewBinding(final SelectSitesFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the view, so a renamed id fails at bind time
    // rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerViewSites = Utils.findRequiredViewAsType(source, R.id.recyclerViewSites, "field 'mRecyclerViewSites'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.chkSelectSite, "field 'chkSelectAllSite' and method 'onSelectAllCheckBoxClicked'");
    target.chkSelectAllSite = Utils.castView(view, R.id.chkSelectSite, "field 'chkSelectAllSite'", CheckBox.class);
    view2131296457 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllCheckBoxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgActionClose, "method 'onCloseButtonClicked'");
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSitesFragment target = this.target;
    // Unbinding twice is an error; clearing the target first marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRecyclerViewSites = null;
    target.chkSelectAllSite = null;

    // Removing the listeners drops the references that tie the views to the fragment.
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
  }
}
