/*
 * Connects a WorkOrdersMapAdapter.ViewHolder's fields to views looked up by id within one row, and
 * clears them again on unbind. Each lookup is a required one, so a row layout missing any of these
 * ids fails at bind time instead of leaving a null field.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class WorkOrdersMapAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WorkOrdersMapAdapter.ViewHolder target;

    @UiThread
    public WorkOrdersMapAdapter$ViewHolder_ViewBinding(WorkOrdersMapAdapter.ViewHolder target, View source) {
        // The target is kept only so unbind can null its fields later.
        this.target = target;

        target.workOrderName = Utils.findRequiredViewAsType(source, R.id.txt_work_order_name, "field 'workOrderName'", TextView.class);
        target.workOrderPath = Utils.findRequiredViewAsType(source, R.id.txt_work_order_path, "field 'workOrderPath'", TextView.class);
        target.workOrderVehicle = Utils.findRequiredViewAsType(source, R.id.txt_work_order_vehicle, "field 'workOrderVehicle'", TextView.class);
        target.viewWorkOrder = Utils.findRequiredViewAsType(source, R.id.btn_view_work_order, "field 'viewWorkOrder'", Button.class);
        target.updateWorkOrderStatus = Utils.findRequiredViewAsType(source, R.id.btn_update_work_order_status, "field 'updateWorkOrderStatus'", Button.class);
        // The past-due indicator is bound as a plain View since only its visibility is changed.
        target.pastDueIndicator = Utils.findRequiredView(source, R.id.view_past_due_indicator, "field 'pastDueIndicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkOrdersMapAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.workOrderName = null;
        target.workOrderPath = null;
        target.workOrderVehicle = null;
        target.viewWorkOrder = null;
        target.updateWorkOrderStatus = null;
        target.pastDueIndicator = null;
    }
}
