/*
 * Plain holder of dashboard counts; the dashboard reads WorkOrderPercentComplete as a fraction of
 * 1.
 */
package com.pelvirel.screens.dashboard.models;

public class DashboardViewModel {

    public long SiteCount;
    public long PathCount;
    public long WorkOrderTotalCount;
    public long WorkOrderInProgressCount;
    public double WorkOrderPercentComplete;
    public long SmartCutPathCount;
    public long SmartApplyPathCount;

}
