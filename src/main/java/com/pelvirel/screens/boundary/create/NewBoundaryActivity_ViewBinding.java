package com.pelvirel.screens.boundary.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the new boundary screen's views and its record and save buttons.
 */
public class NewBoundaryActivity_ViewBinding implements Unbinder {
  private NewBoundaryActivity target;

  private View viewBtnRecordBoundary;

  private View viewBtnSaveBoundary;

  @UiThread
  public NewBoundaryActivity_ViewBinding(NewBoundaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewBoundaryActivity_ViewBinding(final NewBoundaryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recordPrompt = Utils.findRequiredView(source, R.id.layout_record_prompt, "field 'recordPrompt'");
    view = Utils.findRequiredView(source, R.id.btn_save_boundary, "field 'btnSaveBoundary' and method 'saveBoundary'");
    target.btnSaveBoundary = view;
    viewBtnSaveBoundary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBoundary();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_boundary, "method 'recordBoundary'");
    viewBtnRecordBoundary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordBoundary();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewBoundaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recordPrompt = null;
    target.btnSaveBoundary = null;

    viewBtnSaveBoundary.setOnClickListener(null);
    viewBtnSaveBoundary = null;
    viewBtnRecordBoundary.setOnClickListener(null);
    viewBtnRecordBoundary = null;
  }
}
