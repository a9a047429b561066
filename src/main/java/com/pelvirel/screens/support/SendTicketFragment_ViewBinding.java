/*
 * Fills SendTicketFragment's description, date, time and error-text fields from the fragment's
 * inflated view, and wires the date and time text views to the fragment's picker methods. Only the
 * two clickable views are kept here, so unbind can detach their listeners after nulling the
 * fields.
 */
package com.pelvirel.screens.support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds SendTicketFragment's form views and opens the date and time pickers from the selected
 * date and time views.
 */
public class SendTicketFragment_ViewBinding implements Unbinder {
  private SendTicketFragment target;

  /**
   * Kept only so unbind can remove the click listener, which holds the fragment.
   */
  private View supportSelectedTimeView;

  private View supportSelectedDateView;

  @UiThread
  public SendTicketFragment_ViewBinding(final SendTicketFragment target, View source) {
    this.target = target;

    View view;
    target.mTxtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'mTxtDescription'", TextView.class);
    target.mTxtInputDescription = Utils.findRequiredViewAsType(source, R.id.txtInputDescription, "field 'mTxtInputDescription'", TextInputLayout.class);
    // The description names both the field and the handler, so the exception thrown for a missing
    // view says which binding failed.
    view = Utils.findRequiredView(source, R.id.support_selected_time, "field 'mTxtSelectedTime' and method 'showTimePickerDialog'");
    target.mTxtSelectedTime = Utils.castView(view, R.id.support_selected_time, "field 'mTxtSelectedTime'", TextView.class);
    supportSelectedTimeView = view;
    // The debouncing listener drops a tap that follows another too closely, so a double tap opens
    // only one picker; the tapped view is passed on to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimePickerDialog(p0);
      }
    });
    target.mTxtErrorTime = Utils.findRequiredViewAsType(source, R.id.txtErrorTime, "field 'mTxtErrorTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.support_selected_date, "field 'mTxtSelectedDate' and method 'showDatePickerDialog'");
    target.mTxtSelectedDate = Utils.castView(view, R.id.support_selected_date, "field 'mTxtSelectedDate'", TextView.class);
    supportSelectedDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickerDialog(p0);
      }
    });
    target.mTxtErrorDate = Utils.findRequiredViewAsType(source, R.id.txtErrorDate, "field 'mTxtErrorDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendTicketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtDescription = null;
    target.mTxtInputDescription = null;
    target.mTxtSelectedTime = null;
    target.mTxtErrorTime = null;
    target.mTxtSelectedDate = null;
    target.mTxtErrorDate = null;

    // Listeners are removed after the fields are nulled, then both view references are dropped.
    supportSelectedTimeView.setOnClickListener(null);
    supportSelectedTimeView = null;
    supportSelectedDateView.setOnClickListener(null);
    supportSelectedDateView = null;
  }
}
