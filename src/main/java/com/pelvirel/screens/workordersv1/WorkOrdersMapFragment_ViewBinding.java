/*
 * Binds the fragment's work order list view from the inflated layout and clears it on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.pelvirel.screens.workordersv1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class WorkOrdersMapFragment_ViewBinding implements Unbinder
{
    private WorkOrdersMapFragment target;

    @UiThread
    public WorkOrdersMapFragment_ViewBinding(WorkOrdersMapFragment target, View source)
    {
        this.target = target;

        // Throws if the layout has no view with id list_work_orders of type ListView; the message
        // names the field.
        target.mListViewWorkOrders = Utils.findRequiredViewAsType(source, R.id.list_work_orders, "field 'mListViewWorkOrders'",
                ListView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        WorkOrdersMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListViewWorkOrders = null;
    }
}
