/*
 * Connects a PlaybackSiteSelectionAdapter row holder to its row view. The constructor looks up the
 * check box and the coverage text by id and stores them in the holder's fields, and unbind clears
 * those fields so the holder no longer references the views.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class PlaybackSiteSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaybackSiteSelectionAdapter.ViewHolder target;

  @UiThread
  public PlaybackSiteSelectionAdapter$ViewHolder_ViewBinding(PlaybackSiteSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.chkSelectSite = Utils.findRequiredViewAsType(source, R.id.chkSelectSite, "field 'chkSelectSite'", CheckBox.class);
    target.txtSiteCoverage = Utils.findRequiredViewAsType(source, R.id.txtSiteCoverage, "field 'txtSiteCoverage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackSiteSelectionAdapter.ViewHolder target = this.target;
    // Unbinding twice is an error: the first call sets target to null, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkSelectSite = null;
    target.txtSiteCoverage = null;
  }
}
