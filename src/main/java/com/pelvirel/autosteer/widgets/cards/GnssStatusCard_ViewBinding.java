/*
 * Wires the card's correction button to onBtnActivateTerraStarClicked on top of the field bindings
 * done by StatusCard_ViewBinding. On unbind it removes that listener before the parent clears the
 * fields.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class GnssStatusCard_ViewBinding extends StatusCard_ViewBinding {
  private GnssStatusCard target;

  private View btnActivateCorrectionView;

  @UiThread
  public GnssStatusCard_ViewBinding(GnssStatusCard target) {
    this(target, target);
  }

  @UiThread
  public GnssStatusCard_ViewBinding(final GnssStatusCard target, View source) {
    // The parent binds mBtnActivateCorrection and the other fields first.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnActivateCorrection, "method 'onBtnActivateTerraStarClicked'");
    btnActivateCorrectionView = view;
    // DebouncingOnClickListener filters taps that follow each other too quickly, so a fast double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnActivateTerraStarClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Cleared before super.unbind, which clears the fields and throws on a second call.
    btnActivateCorrectionView.setOnClickListener(null);
    btnActivateCorrectionView = null;

    super.unbind();
  }
}
