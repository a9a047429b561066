package com.pelvirel.utilities;

import com.pelvirel.greendao.WorkOrder;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders work orders by ascending distance, looked up by id in the supplied map.
 */
public class WorkOrderDistanceComparator implements Comparator<WorkOrder> {

    HashMap<Object, Double> mDistanceMap;

    public WorkOrderDistanceComparator(HashMap<Object, Double> distanceMap) {
        mDistanceMap = distanceMap;
    }

    @Override
    public int compare(WorkOrder workOrder1, WorkOrder workOrder2) {
        int comparison = 0;
        // If the map is null the pair compares equal. Orders without distances sort after those
        // with one, and keep their relative order in a stable sort.
        if (mDistanceMap != null) {
            Double distance1 = mDistanceMap.get(workOrder1.getId());
            Double distance2 = mDistanceMap.get(workOrder2.getId());
            if (distance1 != null && distance2 != null) {
                comparison = Double.compare(distance1, distance2);
            } else if (distance1 != null) {
                comparison = -1;
            } else if (distance2 != null) {
                comparison = 1;
            }
        }
        return comparison;
    }
}
