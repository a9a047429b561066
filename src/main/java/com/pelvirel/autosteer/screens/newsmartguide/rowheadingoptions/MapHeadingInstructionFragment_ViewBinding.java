/*
 * Binds the instruction TextView into MapHeadingInstructionFragment from an inflated view, and
 * fails at once if txt_instruction is missing or is not a TextView. unbind nulls the field and
 * clears target, so a second call throws IllegalStateException.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class MapHeadingInstructionFragment_ViewBinding implements Unbinder {
  private MapHeadingInstructionFragment target;

  @UiThread
  public MapHeadingInstructionFragment_ViewBinding(MapHeadingInstructionFragment target,
      View source) {
    this.target = target;

    target.instruction = Utils.findRequiredViewAsType(source, R.id.txt_instruction, "field 'instruction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapHeadingInstructionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instruction = null;
  }
}
