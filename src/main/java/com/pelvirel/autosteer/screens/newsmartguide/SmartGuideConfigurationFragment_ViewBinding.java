/*
 * Finds the required content frame in the fragment's view and stores it on the fragment as
 * mContentFrame. unbind clears that field and drops the fragment reference, so a second unbind
 * throws IllegalStateException.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the frame that holds the configuration picker; unbind may run only once.
 */
public class SmartGuideConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is what marks the bindings as cleared.
   */
  private SmartGuideConfigurationFragment target;

  @UiThread
  public SmartGuideConfigurationFragment_ViewBinding(SmartGuideConfigurationFragment target, View source) {
    this.target = target;

    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'mContentFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartGuideConfigurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentFrame = null;
  }
}
