/*
 * Draws and removes spraying-related polygons on a map, all through one shared MapHelper: field
 * boundaries, obstacles, coverage, coverage to redraw, and no-spray areas. Each add method turns
 * lists of points into PolygonOptions through MapHelper, sets stroke and zIndex, adds them to the
 * map and returns the resulting Polygon list. Callers keep that list and later pass it to a remove
 * method, which removes each polygon and empties the list. Other methods restyle existing
 * MapBoundary polygons by selection state and can move the camera to fit them.
 * getCoverageAreaPolygon only builds options from JTS geometries and leaves adding them to the
 * caller.
 */
package com.pelvirel.spraying.helpers;

import android.support.annotation.UiThread;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.tasks.MergeCoverageAreaTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Geometry;

public class SprayingMapHelper {

    /**
     * Every method in this class draws through this helper; it is set only by the constructor.
     */
    MapHelper mMapHelper;

    public SprayingMapHelper(MapHelper mapHelper) {
        mMapHelper = mapHelper;
    }
    
    @UiThread
    public List<Polygon> addObstacles(List<Boundary> obstacles) {
        // A null list gives null, not an empty list, so callers must null-check the result. Each
        // Boundary may add several polygons, hence addAll.
        if (obstacles != null) {
            List<Polygon> polygons = new ArrayList<>();

            for (Boundary boundary : obstacles) {
                polygons.addAll(mMapHelper.addObstaclesToMap(boundary));
            }
            return polygons;
        }
        return null;
    }
    
    @UiThread
    public void removePolygonsFromMap(List<Polygon> polygonList) {
        if (polygonList != null) {
            for (Polygon polygon : polygonList) {
                polygon.remove();
            }
            // The list is emptied after removal so the caller cannot reuse handles to polygons
            // that are already off the map.
            polygonList.clear();
        }
    }

    @UiThread
    public void updatePolygonOptions(List<MapBoundary> mapBoundaries, boolean isSelected, boolean updateAlphaAndRemoveFill) {
        if (mapBoundaries != null) {
            for (MapBoundary mapBoundary : mapBoundaries) {
                // Selected boundaries get a thinner dashed stroke; unselected ones get a wider
                // solid stroke, because a null pattern means solid.
                mapBoundary.polygon.setStrokeWidth(isSelected ? 6.0f : 10.0f);
                mapBoundary.polygon.setStrokePattern(isSelected ? Arrays.asList(MapHelper.GAP, MapHelper.DASH) : null);
                if (updateAlphaAndRemoveFill) {
                    // Fill is changed only when the flag is set, so without it the current fill
                    // stays as it is.
                    mapBoundary.polygon.setFillColor(isSelected ? android.R.color.transparent : 1493106688);
                }
            }
        }
    }

    @UiThread
    public List<Polygon> addBoundaryPolygons(List<List<LatLng>> points, boolean updateMapView) {

        List<Polygon> listPolygons = new ArrayList<>();
        List<LatLng> boundsPoints = new ArrayList<>();

        // A null result from getPolygonFromPoints skips that entry, so the returned list can be
        // shorter than points.
        for (List<LatLng> latLngs : points) {
            PolygonOptions polygonOptions = mMapHelper.getPolygonFromPoints(latLngs,
                    android.R.color.transparent, MapHelper.BOUNDARY_COLOR);
            if (polygonOptions != null) {
                polygonOptions.zIndex(MapHelper.BOUNDARY_ZINDEX);
                listPolygons.add(mMapHelper.addPolygonToMap(polygonOptions));

                if (updateMapView) {
                    boundsPoints.addAll(polygonOptions.getPoints());
                }
            }
        }
        // The camera is fitted once, after every polygon is added, to the union of all their
        // points.
        if (updateMapView) {
            mMapHelper.updatedMapToPoints(boundsPoints);
            boundsPoints.clear();
        }
        return listPolygons;
    }

    @UiThread
    public void removeCoveragePolygons(List<MergeCoverageAreaTask.MapPolygon> coveragePolygons) {
        if (coveragePolygons != null) {
            for (MergeCoverageAreaTask.MapPolygon polygon : coveragePolygons) {
                polygon.polygon.remove();
            }
            coveragePolygons.clear();
        }
    }

    public void updatePolygonsPerSite(List<MapBoundary> mapBoundaries, long siteId, boolean isSelected, boolean updateMapView) {

        // Both colors are chosen once before the loop and applied to every matching boundary.
        int strokeColor = isSelected ? MapHelper.BOUNDARY_COLOR : 1711210496;
        int fillColor = isSelected ? android.R.color.transparent : 1493106688;

        // A siteId of zero or less, or a null list, leaves every polygon unchanged and the camera
        // where it is.
        if (siteId > 0 && mapBoundaries != null) {

            List<LatLng> points = new ArrayList<>();

            mapBoundaries.stream()
                    .filter(mapBoundary -> mapBoundary.boundary.getSiteId() == siteId)
                    .forEach(mapBoundary -> {
                        mapBoundary.polygon.setStrokeColor(strokeColor);
                        mapBoundary.polygon.setFillColor(fillColor);
                        if (updateMapView) {
                            points.addAll(mapBoundary.polygon.getPoints());
                        }
                    });

            if (updateMapView) {
                mMapHelper.updatedMapToPoints(points);
                points.clear();
            }
        }

    }
    
    @UiThread
    public List<Polygon> addCoveragePolygons(List<CoverageArea> coverageList) {

        // When the buffered result is null, this method also returns null and draws nothing.
        List<List<LatLng>> coveragePolygons = CoverageHelper.getBufferedPolygons(coverageList);
        
        if (coveragePolygons != null) {
            List<Polygon> coveragePolygonList = new ArrayList<>();
            PolygonOptions polygonOptions;
            
            for (List<LatLng> latLngs : coveragePolygons) {
                polygonOptions = mMapHelper.getPolygonFromPoints(latLngs,
                        MapHelper.COVERAGE_FILL_COLOR, MapHelper.COVERAGE_FILL_COLOR);
                if (polygonOptions != null) {
                    // A zero stroke width means only the fill shows; the coverage zIndex sets
                    // which layer the polygon is drawn on.
                    polygonOptions.strokeWidth(0f);
                    polygonOptions.zIndex(MapHelper.COVERAGE_ZINDEX);
                    coveragePolygonList.add(mMapHelper.addPolygonToMap(polygonOptions));
                }
            }

            return coveragePolygonList;
        }

        return null;
    }

    @UiThread
    public List<Polygon> addBadCoveragePolygons(List<List<LatLng>> coveragePolygons) {

        if (coveragePolygons != null) {
            List<Polygon> coveragePolygonList = new ArrayList<>();
            PolygonOptions polygonOptions;
            
            for (List<LatLng> latLngs : coveragePolygons) {
                // PolyUtil.simplify drops points within 0.5 metres of the simplified line, which
                // reduces vertex count. Unlike addCoveragePolygons, stroke width and zIndex are
                // left at their defaults.
                polygonOptions = mMapHelper.getPolygonFromPoints(PolyUtil.simplify(latLngs, 0.5),
                        MapHelper.COVERAGE_FILL_COLOR, MapHelper.COVERAGE_FILL_COLOR);
                if (polygonOptions != null) {
                    coveragePolygonList.add(mMapHelper.addPolygonToMap(polygonOptions));
                }
            }

            return coveragePolygonList;
        }

        return null;
    }

    public PolygonOptions getCoverageAreaPolygon(Geometry coverageGeometry, Geometry remainingGeometry, int holeCount) {

        List<LatLng> latLngs = GeometryHelper.convertJTSPolygonToLatLng(coverageGeometry);
        // Fewer than three points cannot form a polygon, so null is returned.
        if (latLngs.size() > 2) {
            
            PolygonOptions polygonOptions = mMapHelper.getPolygonFromPoints(latLngs,
                            MapHelper.COVERAGE_MERGED_FILL_COLOR, MapHelper.COVERAGE_MERGED_FILL_COLOR);
            
            polygonOptions.strokeWidth(0f);
            polygonOptions.zIndex(MapHelper.COVERAGE_ZINDEX);

            // holeCount caps how many covered parts are handled. For example, with holeCount 2 and
            // five parts where the first and third are covered, the loop stops after the third.
            for (int i = 0; holeCount > 0 && i < remainingGeometry.getNumGeometries(); i++) {

                Geometry holeGeometry = remainingGeometry.getGeometryN(i);
                
                // Only parts of remainingGeometry lying inside the coverage can become holes; the
                // others are skipped without using up holeCount.
                if (coverageGeometry.covers(holeGeometry)) {

                    List<LatLng> holeLatLngs = GeometryHelper.convertJTSPolygonToLatLng(holeGeometry);
                    // SphericalUtil.computeArea returns square metres on the Earth's sphere.
                    double polygonArea = SphericalUtil.computeArea(holeLatLngs);

                    // Only cut out holes larger than half a square metre
                    if (polygonArea > 0.5) {
                        polygonOptions.addHole(holeLatLngs);
                    }

                    // The count drops for each covered part, including ones too small to be cut
                    // out.
                    holeCount--;
                }
            }

            return polygonOptions;
        }

        return null;
    }

    /**
     * Unlike addObstacles, a null input gives an empty list rather than null.
     */
    public List<Polygon> addNoSprayAreas(List<List<LatLng>> noSprayAreaPoints) {
        List<Polygon> noSprayPolygons = new ArrayList<>();
        
        if (noSprayAreaPoints != null) {
            for (List<LatLng> latLngs : noSprayAreaPoints) {
                PolygonOptions polygonOptions = mMapHelper.getObstaclePolygon(latLngs);
                if (polygonOptions != null) {
                    polygonOptions.zIndex(MapHelper.OBSTACLE_ZINDEX);
                    noSprayPolygons.add(mMapHelper.addPolygonToMap(polygonOptions));
                }
            }
        }
        
        return noSprayPolygons;
    }
}
