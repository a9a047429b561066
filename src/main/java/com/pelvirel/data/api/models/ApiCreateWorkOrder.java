/*
 * Body of createWorkOrder. DueDate is a string and each boxed Long reference may be null, while
 * WorkOrderStatusID is a primitive int defaulting to 0.
 */
package com.pelvirel.data.api.models;

public class ApiCreateWorkOrder {
    public String AssignedToUserID;
    public int WorkOrderStatusID;
    public String Notes;
    public Long ProductID;


    public String DueDate;

    public Long PathID;
    public Long BoundaryID;
    public Long BoundaryTypeID;
    public Long SiteID;
    public Long ApplicationLogID;
}
