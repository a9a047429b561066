/*
 * Fills the applicator row holder's name text, certificate text and delete view by looking up
 * their ids in the row view, and unbind later sets those fields back to null.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class ApplicatorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApplicatorsAdapter.ViewHolder target;

  @UiThread
  public ApplicatorsAdapter$ViewHolder_ViewBinding(ApplicatorsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the row; the two TextView
    // lookups also throw if the view has another type.
    target.txtApplicatorName = Utils.findRequiredViewAsType(source, R.id.txtApplicatorName, "field 'txtApplicatorName'", TextView.class);
    target.txtApplicatorCertificateNum = Utils.findRequiredViewAsType(source, R.id.txtApplicatorCertificateNo, "field 'txtApplicatorCertificateNum'", TextView.class);
    target.btnDelete = Utils.findRequiredView(source, R.id.imgBtnDelete, "field 'btnDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicatorsAdapter.ViewHolder target = this.target;
    // A binding can be unbound only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtApplicatorName = null;
    target.txtApplicatorCertificateNum = null;
    target.btnDelete = null;
  }
}
