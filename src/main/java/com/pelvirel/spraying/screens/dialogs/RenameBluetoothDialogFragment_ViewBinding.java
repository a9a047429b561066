/*
 * Binds the rename dialog's name field and its two buttons from the fragment's view. Cancel clicks
 * go to onCancelClickedListener through a debouncing listener, while rename gets no click handler
 * here. The cancel view is kept so unbind can remove its listener after nulling the fields.
 */
package com.pelvirel.spraying.screens.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class RenameBluetoothDialogFragment_ViewBinding implements Unbinder {
  private RenameBluetoothDialogFragment target;

  /**
   * Holds the cancel button so unbind can detach its click listener after the fragment field is
   * nulled.
   */
  private View view2131296334;

  @UiThread
  public RenameBluetoothDialogFragment_ViewBinding(final RenameBluetoothDialogFragment target,
      View source) {
    this.target = target;

    target.mTxtBluetoothDeviceName = Utils.findRequiredViewAsType(source, R.id.txtBluetoothDeviceName, "field 'mTxtBluetoothDeviceName'", TextView.class);
    View view;
    // Found as a plain View first, so the same view is both cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onCancelClickedListener'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    view2131296334 = view;
    // DebouncingOnClickListener filters repeated rapid clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClickedListener();
      }
    });
    target.mBtnRename = Utils.findRequiredViewAsType(source, R.id.btnRename, "field 'mBtnRename'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameBluetoothDialogFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtBluetoothDeviceName = null;
    target.mBtnCancel = null;
    target.mBtnRename = null;

    view2131296334.setOnClickListener(null);
    view2131296334 = null;
  }
}
