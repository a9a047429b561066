/*
 * Connects PlaybackNotesFragment to its inflated layout through ButterKnife. The constructor looks
 * up the required txtWorkOrderNotes view, typed as TextView, and stores it in the fragment; unbind
 * clears that field.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class PlaybackNotesFragment_ViewBinding implements Unbinder {
  private PlaybackNotesFragment target;

  @UiThread
  public PlaybackNotesFragment_ViewBinding(PlaybackNotesFragment target, View source) {
    this.target = target;

    target.mTxtWorkOrderNotes = Utils.findRequiredViewAsType(source, R.id.txtWorkOrderNotes, "field 'mTxtWorkOrderNotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackNotesFragment target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtWorkOrderNotes = null;
  }
}
