/*
 * Wraps a stored Site as a map clustering item. The position is computed once in the constructor
 * from the site's latitude and longitude. It is final, so later changes to the Site do not move
 * the item. The item also carries a list of MapBoundary entries for the site.
 */
package com.pelvirel.maps.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.pelvirel.greendao.Site;

import java.util.ArrayList;
import java.util.List;

public class MapSite implements ClusterItem {

    public final LatLng position;
    public final Site site;

    /**
     * Starts empty and is public and mutable, so callers add boundaries to it directly.
     */
    public List<MapBoundary> mMapBoundaries = new ArrayList<MapBoundary>();

    public MapSite(Site site) {
        position = new LatLng(site.getLatitude(), site.getLongitude());
        this.site = site;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    // maps-utils 0.5's ClusterItem also asks for a marker title and snippet; a site gives none.
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
