/*
 * Connects PlaybackSettingsFragment to its layout through ButterKnife. The constructor fills the
 * seven view fields from required views, failing if any id is missing or has the wrong type. It
 * routes save and reset clicks to onBtnSaveClicked and onBtnResetClicked. The two buttons are kept
 * in their own fields so unbind can remove their listeners.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class PlaybackSettingsFragment_ViewBinding implements Unbinder {
  private PlaybackSettingsFragment target;

  private View view2131296362;

  private View view2131296361;

  @UiThread
  public PlaybackSettingsFragment_ViewBinding(final PlaybackSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mSpinnerUnit = Utils.findRequiredViewAsType(source, R.id.spinnerUnit, "field 'mSpinnerUnit'", Spinner.class);
    target.mTxtImplementLeft = Utils.findRequiredViewAsType(source, R.id.txtImplementLeft, "field 'mTxtImplementLeft'", EditText.class);
    target.mTxtImplementRight = Utils.findRequiredViewAsType(source, R.id.txtImplementRight, "field 'mTxtImplementRight'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onBtnSaveClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    view2131296362 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click is
    // handled, so one quick double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'mBtnReset' and method 'onBtnResetClicked'");
    target.mBtnReset = Utils.castView(view, R.id.btnReset, "field 'mBtnReset'", Button.class);
    view2131296361 = view;
    // Reset uses the same debouncing, so a quick double tap triggers one re-plan request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnResetClicked();
      }
    });
    target.mLayoutSavingProgress = Utils.findRequiredView(source, R.id.layoutSavingProgress, "field 'mLayoutSavingProgress'");
    target.mTxtErrorPlanning = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'mTxtErrorPlanning'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackSettingsFragment target = this.target;
    // Unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment holds no views once its layout is gone.
    target.mSpinnerUnit = null;
    target.mTxtImplementLeft = null;
    target.mTxtImplementRight = null;
    target.mBtnSave = null;
    target.mBtnReset = null;
    target.mLayoutSavingProgress = null;
    target.mTxtErrorPlanning = null;

    // Detaching the listeners stops the buttons from calling back into the fragment.
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
