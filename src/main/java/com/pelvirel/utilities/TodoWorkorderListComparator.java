/*
 * Selects the work orders still to be done, meaning those not started or in progress, and orders
 * them by status from the highest numeric value to the lowest.
 */
package com.pelvirel.utilities;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.WorkOrderService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TodoWorkorderListComparator {
    public List filter(List<WorkOrder> workOrders) {
        // Collections2.filter returns a live view of the input, so the view is copied into a new
        // ArrayList; the input list is neither changed nor sorted.
        List<WorkOrder> filteredList = new ArrayList<WorkOrder>(Collections2.filter(workOrders, new Predicate<WorkOrder>() {
            @Override
            public boolean apply(WorkOrder workOrder) {
                return (workOrder.getStatus() == WorkOrderService.NOT_STARTED_STATUS || workOrder.getStatus() == WorkOrderService.IN_PROGRESS_STATUS);
            }
        }));

        Collections.sort(filteredList, new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder lhs, WorkOrder rhs) {
                // Returns 1 when the left status is lower, so higher status values come first.
                // Collections.sort is stable, so orders with equal status keep their input order.
                int comparableLeft = lhs.getStatus();
                int comparableRight = rhs.getStatus();
                if (comparableLeft < comparableRight) {
                    return 1;
                }
                if (comparableLeft > comparableRight) {
                    return -1;
                }
                return 0;
            }
        });

        return filteredList;
    }

}
