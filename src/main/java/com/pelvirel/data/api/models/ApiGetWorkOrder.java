/*
 * Gson model of a fetched work order. Its initializers supply 0, empty-string or "UNASSIGNED"
 * defaults, which stay in place when the reply omits a key.
 */
package com.pelvirel.data.api.models;

public class ApiGetWorkOrder {
    public Long ID = 0L;              //SmartPath's Work Order _id
    public String OrganizationID;
    public Long PathID = 0L;
    public Long ProductID = 0L;
    public Long SiteID = 0L;
    public Long BoundaryID = 0L;
    public String AssignedToUserID = "UNASSIGNED";
    public int WorkOrderStatusID;
    public Integer SequenceNumber = 0;
    public String Notes = "";
    public String DetailJson = "";
    public String CreatedDate = "";
    public String ModifiedDate = "";
    public Long BoundaryTypeID = 0L;
    public String DueDate;
}
