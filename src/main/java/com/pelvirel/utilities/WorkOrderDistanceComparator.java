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
        // If either distance is missing, or the map is null, the pair compares equal, so orders
        // without distances keep their relative order in a stable sort.
        if (mDistanceMap != null
                && mDistanceMap.get(workOrder1.getId()) != null
                && mDistanceMap.get(workOrder2.getId()) != null) {
            double distance1 = mDistanceMap.get(workOrder1.getId());
            double distance2 = mDistanceMap.get(workOrder2.getId());
            comparison = Double.compare(distance1, distance2);
        }
        return comparison;
    }
}
