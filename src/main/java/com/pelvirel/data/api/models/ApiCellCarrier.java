/*
 * Gson model of a cell carrier's name and APN credentials, listed in ApiKit.CellCarriers.
 */
package com.pelvirel.data.api.models;

public class ApiCellCarrier {
    public String Name;
    public String Apn;
    public String ApnId;
    public String ApnPassword;
}
