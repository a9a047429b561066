/*
 * Draws each work order as a map-list row. getView reuses or inflates a row, wires both buttons to
 * the current order, and passes the order to a ViewHolder that fills labels, button state, the
 * past-due marker and enabled or disabled styling from the base class helpers. The update-status
 * button's text is what the base class later reads to choose between finish and restart.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.WorkOrderService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrdersMapAdapter extends WorkOrdersBaseAdapter {

    private static final String TAG = "WorkOrderAdapter";

    public WorkOrdersMapAdapter(final Context context, final List<WorkOrder> workOrders,
                                WorkOrderDelegate workOrderDelegate) {
        // A fresh copy is handed to the base class because its filtering clears and refills the
        // list it is given; the caller's list stays untouched.
        super(context, (List<WorkOrder>) new ArrayList<>(workOrders).clone(), workOrderDelegate);
        // Set after super returns, so mPathService is still unset during the base constructor.
        mPathService = PathServiceFactory.getInstance();
    }

    @NonNull
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        final View cachedView;
        // A recycled row already carries its ViewHolder as a tag; a new one is inflated without
        // attaching to the parent, which the ListView does itself.
        if (convertView != null) {
            cachedView = convertView;
            viewHolder = (ViewHolder) cachedView.getTag();
        } else {
            cachedView = LayoutInflater.from(getContext()).inflate(R.layout.item_work_order_map, parent, false);
            viewHolder = new ViewHolder(cachedView);
        }

        // Storing the holder lets the next recycle of this row skip view lookup.
        cachedView.setTag(viewHolder);

        final WorkOrder workOrder = getItem(position);

        final View viewWorkOrderButton = cachedView.findViewById(R.id.btn_view_work_order);
        // Listeners are replaced on every bind so a recycled row acts on the order now at this
        // position, not the one it showed before.
        viewWorkOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewWorkOrderClicked(workOrder);
            }
        });
        final View updateWorkOrderStatusButton = cachedView.findViewById(R.id.btn_update_work_order_status);
        updateWorkOrderStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateWorkOrderStatusClicked(workOrder, v);
            }
        });
        // Called after the listeners so the button text it sets matches what
        // onUpdateWorkOrderStatusClicked compares against.
        viewHolder.setWorkOrder(workOrder);

        return cachedView;
    }

    class ViewHolder {
        @BindView(R.id.txt_work_order_name)
        TextView workOrderName;
        @BindView(R.id.txt_work_order_path)
        TextView workOrderPath;
        @BindView(R.id.txt_work_order_vehicle)
        TextView workOrderVehicle;
        @BindView(R.id.btn_view_work_order)
        Button viewWorkOrder;
        @BindView(R.id.btn_update_work_order_status)
        Button updateWorkOrderStatus;
        @BindView(R.id.view_past_due_indicator)
        View pastDueIndicator;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Description is set after the other fields, and validity styling last, so the colours
         * apply to the final name and path text.
         */
        void setWorkOrder(final WorkOrder workOrder) {
            setPathName(workOrder);
            setVehicleName(workOrder);
            setUpdateWorkOrderStatusButton(workOrder);
            setViewWorkOrderStatusButton(workOrder);
            setWorkOrderStatus(workOrder);
            setWorkOrderDescription(workOrder);

            setValidVehicle(isValidConfigurationConnected(workOrder));
        }

        // status: 1 = not started, 2 = in progress, 3 = completed
        void setViewWorkOrderStatusButton(final WorkOrder workOrder) {
            // Not started shows a blue View button, in progress an orange Resume button, and
            // completed or any other status hides it.
            switch (workOrder.getStatus()) {
                case WorkOrderService.NOT_STARTED_STATUS:
                    viewWorkOrder.setVisibility(View.VISIBLE);
                    viewWorkOrder.setBackgroundResource(R.drawable.button_blue_background);
                    viewWorkOrder.setText(R.string.view);
                    break;
                case WorkOrderService.IN_PROGRESS_STATUS:
                    viewWorkOrder.setVisibility(View.VISIBLE);
                    viewWorkOrder.setBackgroundResource(R.drawable.button_orange);
                    viewWorkOrder.setText(R.string.resume);
                    viewWorkOrder.requestLayout();
                    break;
                default:
                    viewWorkOrder.setVisibility(View.GONE);
                    break;
            }
        }

        void setUpdateWorkOrderStatusButton(final WorkOrder workOrder) {
            // Completed offers Restart and in progress offers Finish, matching the labels the base
            // click handler reads; not started hides the button, and other status values leave it
            // as last set, including on a recycled row.
            switch (workOrder.getStatus()) {
                case WorkOrderService.COMPLETED_STATUS:
                    updateWorkOrderStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    updateWorkOrderStatus.setText(getContext().getString(R.string.text_restart));
                    updateWorkOrderStatus.setBackgroundResource(R.drawable.button_restart);
                    updateWorkOrderStatus.setVisibility(View.VISIBLE);
                    break;
                case WorkOrderService.IN_PROGRESS_STATUS:
                    updateWorkOrderStatus.setTextColor(Color.WHITE);
                    updateWorkOrderStatus.setText(getContext().getString(R.string.text_finish));
                    updateWorkOrderStatus.setBackgroundResource(R.drawable.button_blue);
                    updateWorkOrderStatus.setVisibility(View.VISIBLE);
                    break;
                case WorkOrderService.NOT_STARTED_STATUS:
                    updateWorkOrderStatus.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        private void setWorkOrderName(final WorkOrder workOrder) {
            String siteName = workOrder.getSite() == null ? "" : workOrder.getSite().getName();
            workOrderName.setText(siteName);
        }

        /**
         * A null name hides the path label; an empty string is still shown.
         */
        private void setPathName(final WorkOrder workOrder) {
            String workOrderPathName = getWorkOrderPathName(workOrder);
            workOrderPath.setText(workOrderPathName == null ? "" : workOrderPathName);
            workOrderPath.setVisibility(workOrderPathName == null ? View.GONE : View.VISIBLE);
        }

        private void setVehicleName(final WorkOrder workOrder) {
            String workOrderVehicleName = getWorkOrderConfigName(workOrder);
            workOrderVehicle.setText(workOrderVehicleName == null ? "" : workOrderVehicleName);
            workOrderVehicle.setVisibility(workOrderVehicleName == null ? View.GONE : View.VISIBLE);
        }

        /**
         * Name and path change colour while the vehicle label fades, e.g. alpha 0.4 when the
         * order's configuration is not the active one.
         */
        void setValidVehicle(boolean isValid) {
            int color;
            if (isValid) {
                color = mStateColorEnabled;
            } else {
                color = mStateColorDisabled;
            }

            workOrderName.setTextColor(color);
            workOrderPath.setTextColor(color);
            workOrderVehicle.setAlpha(isValid ? STATE_ENABLED : STATE_DISABLED);
        }

        void setWorkOrderStatus(final WorkOrder workOrder) {
            // Any due date earlier than now counts as past due; INVISIBLE keeps the indicator's
            // space so the row layout does not shift.
            if (workOrder.getDueDate().before(new Date())) {
                pastDueIndicator.setVisibility(View.VISIBLE);
            } else {
                pastDueIndicator.setVisibility(View.INVISIBLE);
            }
        }

        void setWorkOrderDescription(final WorkOrder workOrder) {
            // Overwrites the name label with site name, boundary type description, or an empty
            // string, in that order.
            workOrderName.setText(getWorkOrderDescription(workOrder));
        }
    }
}
