/*
 * Connects FragmentStartUpdate's three text fields to the views in a given layout, and releases
 * them again through the Unbinder interface.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class FragmentStartUpdate_ViewBinding implements Unbinder {
  private FragmentStartUpdate target;

  @UiThread
  public FragmentStartUpdate_ViewBinding(FragmentStartUpdate target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so a changed layout shows up at bind time.
    target.txtDriver = Utils.findRequiredViewAsType(source, R.id.txt_driver, "field 'txtDriver'", TextView.class);
    target.txtFirmware = Utils.findRequiredViewAsType(source, R.id.txt_firmware, "field 'txtFirmware'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentStartUpdate target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDriver = null;
    target.txtFirmware = null;
    target.txtError = null;
  }
}
