/*
 * Connects PlaybackSiteSelectionFragment to its inflated layout. The constructor finds the site
 * list, loading overlay and loading text by id and assigns them to the fragment's fields, failing
 * if a required view is absent. unbind nulls those fields again.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class PlaybackSiteSelectionFragment_ViewBinding implements Unbinder {
  private PlaybackSiteSelectionFragment target;

  @UiThread
  public PlaybackSiteSelectionFragment_ViewBinding(PlaybackSiteSelectionFragment target, View source) {
    this.target = target;

    target.mSitesListView = Utils.findRequiredViewAsType(source, R.id.listViewSites, "field 'mSitesListView'", ListView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
    target.mTxtLoading = Utils.findRequiredViewAsType(source, R.id.txtLoading, "field 'mTxtLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackSiteSelectionFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSitesListView = null;
    target.layoutLoading = null;
    target.mTxtLoading = null;
  }
}
