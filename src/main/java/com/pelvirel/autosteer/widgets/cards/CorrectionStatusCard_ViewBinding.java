/*
 * Binds CorrectionStatusCard on top of the base card binding by finding the activation button and
 * sending its debounced clicks to onTerraStartSubscriptionClick. unbind clears the target,
 * detaches the click listener and then calls the base unbind.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CorrectionStatusCard_ViewBinding extends StatusCard_ViewBinding {
  private CorrectionStatusCard target;

  private View btnActivateCorrectionView;

  @UiThread
  public CorrectionStatusCard_ViewBinding(CorrectionStatusCard target) {
    this(target, target);
  }

  @UiThread
  public CorrectionStatusCard_ViewBinding(final CorrectionStatusCard target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnActivateCorrection, "method 'onTerraStartSubscriptionClick'");
    btnActivateCorrectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTerraStartSubscriptionClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because the target is already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnActivateCorrectionView.setOnClickListener(null);
    btnActivateCorrectionView = null;

    super.unbind();
  }
}
