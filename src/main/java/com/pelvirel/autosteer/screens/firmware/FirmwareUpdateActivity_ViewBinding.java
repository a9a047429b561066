/*
 * Connects FirmwareUpdateActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each view by id, assigns the fields and attaches click listeners that call
 * the activity's methods. unbind reverses all of it. The four view fields keep the clicked views
 * so their listeners can still be removed after the activity's fields are cleared.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.StepperTextView;

public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
  private FirmwareUpdateActivity target;

  private View view2131296905;

  private View view2131296429;

  private View view2131296415;

  private View view2131296376;

  @UiThread
  public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
    // The activity's window decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
    this.target = target;

    View view;
    // The text argument names the field or method the view serves and appears in the error raised
    // when a required id is missing from the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_firmware_update, "field 'toolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.firmware_update_pager, "field 'mPager'", ViewPager.class);
    // Back is both a field and a click target, so it is found once, cast for the field and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.text_back, "field 'btnBack' and method 'moveToPreviousStep'");
    target.btnBack = Utils.castView(view, R.id.text_back, "field 'btnBack'", TextView.class);
    view2131296905 = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a quick
    // double tap does not step back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToPreviousStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'btnContinue' and method 'moveToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.button_continue, "field 'btnContinue'", StepperTextView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToNextStep();
      }
    });
    target.txtCurrentStepIndex = Utils.findRequiredViewAsType(source, R.id.txt_current_step, "field 'txtCurrentStepIndex'", TextView.class);
    target.txtCurrentStepDescription = Utils.findRequiredViewAsType(source, R.id.txt_current_step_description, "field 'txtCurrentStepDescription'", TextView.class);
    target.txtNextStepIndex = Utils.findRequiredViewAsType(source, R.id.txt_next_step, "field 'txtNextStepIndex'", TextView.class);
    target.txtNextStepDescription = Utils.findRequiredViewAsType(source, R.id.txt_next_step_description, "field 'txtNextStepDescription'", TextView.class);
    // Skip and cancel have only a click handler and no field; skipToDashboard receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.btn_skip_dashboard, "method 'skipToDashboard'");
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipToDashboard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point into this layout.
    target.toolbar = null;
    target.mPager = null;
    target.btnBack = null;
    target.btnContinue = null;
    target.txtCurrentStepIndex = null;
    target.txtCurrentStepDescription = null;
    target.txtNextStepIndex = null;
    target.txtNextStepDescription = null;

    // The listeners hold the target, so they are detached before the stored views are dropped.
    view2131296905.setOnClickListener(null);
    view2131296905 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
