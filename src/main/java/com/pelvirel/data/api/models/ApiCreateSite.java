/*
 * Body of createSite: a named site with notes and its latitude and longitude.
 */
package com.pelvirel.data.api.models;

public class ApiCreateSite {
    public String Name;
    public String Notes;
    public double Latitude;
    public double Longitude;
}
