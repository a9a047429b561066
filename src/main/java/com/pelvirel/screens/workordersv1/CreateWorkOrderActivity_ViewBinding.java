/*
 * Connects CreateWorkOrderActivity's annotated view fields and click handlers to views found under
 * a root view, and undoes that connection in unbind. Each click listener is a
 * DebouncingOnClickListener that forwards to createWorkOrder or dismissView on the target.
 */
package com.pelvirel.screens.workordersv1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.StepperTextView;

public class CreateWorkOrderActivity_ViewBinding implements Unbinder {
  private CreateWorkOrderActivity target;

  /**
   * Clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296429;

  private View view2131296376;

  private View view2131296905;

  @UiThread
  public CreateWorkOrderActivity_ViewBinding(CreateWorkOrderActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWorkOrderActivity_ViewBinding(final CreateWorkOrderActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.siteSelector = Utils.findRequiredViewAsType(source, R.id.spinner_sites, "field 'siteSelector'", Spinner.class);
    target.boundarySelector = Utils.findRequiredViewAsType(source, R.id.spinner_boundary, "field 'boundarySelector'", Spinner.class);
    target.pathSelector = Utils.findRequiredViewAsType(source, R.id.spinner_paths, "field 'pathSelector'", Spinner.class);
    target.productTypesSelector = Utils.findRequiredViewAsType(source, R.id.spinner_work_order_types, "field 'productTypesSelector'", Spinner.class);
    // The continue view is looked up once and serves both as the continueBtn field and as the view
    // that triggers createWorkOrder.
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'continueBtn' and method 'createWorkOrder'");
    target.continueBtn = Utils.castView(view, R.id.button_continue, "field 'continueBtn'", StepperTextView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createWorkOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'dismissView'");
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissView();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_back, "method 'dismissView'");
    view2131296905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWorkOrderActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.siteSelector = null;
    target.boundarySelector = null;
    target.pathSelector = null;
    target.productTypesSelector = null;
    target.continueBtn = null;

    // Detaches the listeners so the views no longer call back into the activity.
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296905.setOnClickListener(null);
    view2131296905 = null;
  }
}
