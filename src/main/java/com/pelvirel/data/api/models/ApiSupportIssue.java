/*
 * Support issue request data: a controller serial number and a description.
 */
package com.pelvirel.data.api.models;

public class ApiSupportIssue {
    public String ControllerSerialNumber;
    public String Description;
}
