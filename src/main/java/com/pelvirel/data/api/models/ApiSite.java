/*
 * Gson model of a site from the site calls, carrying its location, its customer and region names,
 * and its boundaries and paths.
 */
package com.pelvirel.data.api.models;

import java.util.ArrayList;
import java.util.List;

public class ApiSite {
    public Long ID;
    public String CreatedDate;
    public String ModifiedDate;
    public String OrganizationID;
    public String Name;
    public String Notes;
    public String CountryName;
    public String StateAbbreviation;
    public String RegionName;
    public String CustomerName;
    public double Latitude;
    public double Longitude;

    /**
     * The lists start empty, so a reply without them yields empty lists rather than null.
     */
    public List<ApiBoundary> Boundaries = new ArrayList<>();
    public List<ApiPath> Paths = new ArrayList<>();
}
