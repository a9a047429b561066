package com.pelvirel.autosteer.models;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.models.PathDetails;

import java.util.List;

/**
 * A work order loaded for playback together with its replay, the results so far and its path:
 * smart guide details, or the recorded points and details of a recorded path.
 */
public class WorkOrderDetail {

    private WorkOrder mWorkOrder;
    private Replay mReplay;
    private AutoSteerResults mAutoSteerResults;
    private PathDetails mPathDetails;
    private List<LatLng> mPoints;

    public WorkOrder getWorkOrder() {
        return mWorkOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        mWorkOrder = workOrder;
    }

    public Replay getReplay() {
        return mReplay;
    }

    public void setReplay(Replay replay) {
        mReplay = replay;
    }

    public AutoSteerResults getAutoSteerResults() {
        return mAutoSteerResults;
    }

    public void setAutoSteerResults(AutoSteerResults autoSteerResults) {
        mAutoSteerResults = autoSteerResults;
    }

    public PathDetails getPathDetails() {
        return mPathDetails;
    }

    public void setPathDetails(PathDetails pathDetails) {
        mPathDetails = pathDetails;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = points;
    }
}
