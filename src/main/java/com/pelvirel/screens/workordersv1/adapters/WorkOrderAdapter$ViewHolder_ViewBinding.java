/*
 * Binds each widget field of a work-order row's view holder to its view in the inflated row
 * layout, and clears those fields again on unbind. The constructor looks up every id in the source
 * view and casts it to the field's type, so a row layout missing any id fails at bind time rather
 * than later. Unbind works only once per binding: it drops its reference to the holder first and
 * throws on a second call.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.pelvirel.R;

public class WorkOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private WorkOrderAdapter.ViewHolder target;

  @UiThread
  public WorkOrderAdapter$ViewHolder_ViewBinding(WorkOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    target.workOrderName = Utils.findRequiredViewAsType(source, R.id.txt_work_order_name, "field 'workOrderName'", TextView.class);
    target.workOrderPath = Utils.findRequiredViewAsType(source, R.id.txt_work_order_path, "field 'workOrderPath'", TextView.class);
    target.workOrderVehicle = Utils.findRequiredViewAsType(source, R.id.txt_work_order_vehicle, "field 'workOrderVehicle'", TextView.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.txt_notes_icon, "field 'notes'", TextView.class);
    target.mapPreview = Utils.findRequiredViewAsType(source, R.id.img_work_order_preview, "field 'mapPreview'", MapView.class);
    target.product = Utils.findRequiredViewAsType(source, R.id.img_path_product, "field 'product'", ImageView.class);
    target.alarmIcon = Utils.findRequiredViewAsType(source, R.id.img_alarm, "field 'alarmIcon'", ImageView.class);
    // The past-due indicator is looked up without a type check because the holder declares it as a
    // plain View.
    target.pastDueIndicator = Utils.findRequiredView(source, R.id.view_past_due_indicator, "field 'pastDueIndicator'");
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imgSelected, "field 'imgSelected'", ImageView.class);
    target.btnViewWorkOrder = Utils.findRequiredViewAsType(source, R.id.btn_view_work_order, "field 'btnViewWorkOrder'", Button.class);
    target.btnUpdateWorkOrderStatus = Utils.findRequiredViewAsType(source, R.id.btn_update_work_order_status, "field 'btnUpdateWorkOrderStatus'", Button.class);
    target.txtCompletionPercentage = Utils.findRequiredViewAsType(source, R.id.txt_completion_percentage, "field 'txtCompletionPercentage'", TextView.class);
    target.btnOptionsLayout = Utils.findRequiredViewAsType(source, R.id.btnOptionsLayout, "field 'btnOptionsLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference marks the binding as spent; the holder's fields are then nulled so it
    // no longer holds the row's views.
    this.target = null;

    target.workOrderName = null;
    target.workOrderPath = null;
    target.workOrderVehicle = null;
    target.notes = null;
    target.mapPreview = null;
    target.product = null;
    target.alarmIcon = null;
    target.pastDueIndicator = null;
    target.imgSelected = null;
    target.btnViewWorkOrder = null;
    target.btnUpdateWorkOrderStatus = null;
    target.txtCompletionPercentage = null;
    target.btnOptionsLayout = null;
  }
}
