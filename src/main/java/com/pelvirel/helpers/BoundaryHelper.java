/*
 * Produces offset copies of boundary polygons held as LatLng lists, widened by vehicle or sprayer
 * dimensions, and seeds the boundary type table. One way shifts each vertex at right angles to its
 * edge, on the side that a probe from the first edge finds to lie outside. The other buffers the
 * whole polygon with JTS by a width in meters. The sprayer and vehicle methods pick a width from
 * their configuration and offset type, then call the buffer overload.
 */
package com.pelvirel.helpers;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.utilities.Conversion;

import java.util.ArrayList;
import java.util.List;

public class BoundaryHelper {

    /**
     * With geodesic set to true, the polygon's edges are treated as great-circle segments.
     */
    public static boolean isLocationInsideBoundary(LatLng location, List<LatLng> boundary) {
        return PolyUtil.containsLocation(location, boundary, true);
    }

    /**
     * Only IMLEMENT_EDGE, VEHICLE_EDGE and CUSTOM change a boundary in the methods here;
     * VEHICLE_CENTER leaves it as is.
     */
    public enum OffsetType{
        VEHICLE_CENTER, IMLEMENT_EDGE, VEHICLE_EDGE, CUSTOM
    }

    /**
     * Returns the location when it is inside. Otherwise it probes points 5 meters from the first
     * vertex at headings 0, 90, 180 and 270, and returns the first one inside. If none is inside,
     * the 270 probe is returned even though it lies outside. The boundary must not be empty.
     */
    public static LatLng ensureLocationIsInsideBoundary(LatLng location, List<LatLng> boundary){
        if(isLocationInsideBoundary(location, boundary)) return location;
        LatLng searchPoint = location;
        for(int heading = 0; heading < 360; heading+=90) {
            searchPoint = SphericalUtil.computeOffset(boundary.get(0), 5.0, heading);
            if(isLocationInsideBoundary(searchPoint, boundary)) break;
        }
        return searchPoint;
    }

    /**
     * Shifts each vertex by a reach at right angles to its outgoing edge, giving a list of equal
     * size. Reach is half of V2, or I5L when present. If the left probe from vertex 0 lands
     * inside, the right side is used for every vertex, with I5R as the reach when present.
     */
    public static List<LatLng> findOuterEdgeOfBoundary(OrganizationVehicleConfiguration orgVehicleConfig, List<LatLng> boundaryPoints){
        if(orgVehicleConfig == null || boundaryPoints == null || boundaryPoints.size() < 2) return boundaryPoints;

        //find which side is in
        double inHeading = SphericalUtil.computeHeading(boundaryPoints.get(0), boundaryPoints.get(1));
        double offsetHeading = 270;
        double reach = orgVehicleConfig.getMeasurementV2()/2.0;
        if(orgVehicleConfig.getMeasurementI5L() != null) {
            reach = orgVehicleConfig.getMeasurementI5L();
        }

        //pretest for the left edge
        LatLng testPoint = SphericalUtil.computeOffset(boundaryPoints.get(0), reach, inHeading + offsetHeading);
        boolean inside = PolyUtil.containsLocation(testPoint, boundaryPoints, false);

        if(inside){
            //left side lies inside the boundary, use the right edge
            offsetHeading = 90;
            if(orgVehicleConfig.getMeasurementI5R() != null) {
                reach = orgVehicleConfig.getMeasurementI5R();
            }
        }

        List<LatLng> outerEdge = new ArrayList<LatLng>(boundaryPoints.size());

        for(int i = 0; i < boundaryPoints.size(); i++) {
            int nextIndex = i + 1;
            // The last vertex has no outgoing edge, so it reuses the heading of the edge before
            // it.
            if(nextIndex != boundaryPoints.size()) {
                inHeading = SphericalUtil.computeHeading(boundaryPoints.get(i), boundaryPoints.get(nextIndex));
            }


            double p1heading = inHeading + offsetHeading; //add on to the computed heading

            LatLng newPoint = SphericalUtil.computeOffset(boundaryPoints.get(i), reach, p1heading);

            outerEdge.add(newPoint);
        }
        return outerEdge;
    }


    /**
     * A null list yields null, and boundaries of two or fewer points pass through unchanged.
     */
    public static List<List<LatLng>> bufferArea(List<List<LatLng>> boundaries, double width){
        if(boundaries == null) return null;
        List<List<LatLng>> offsetBoundaries = new ArrayList<>();
        for(List<LatLng> boundary : boundaries){
            offsetBoundaries.add(findOuterEdgeOfBoundary(width, boundary));
        }
        return offsetBoundaries;
    }

    /**
     * A null boundary becomes an empty list, which the overload returns as is, so the result is
     * never null.
     */
    public static List<LatLng> bufferBoundaryToRough(List<LatLng> boundary, double width){
        if(boundary == null) boundary = new ArrayList<>();
        return findOuterEdgeOfBoundary(width, boundary);
    }

    /**
     * Buffers the JTS form of the points by a distance GeometryHelper derives from the first
     * vertex and the width, then converts the result back to LatLng.
     */
    public static List<LatLng> findOuterEdgeOfBoundary(double width, List<LatLng> boundary) {
        if(boundary == null || boundary.size() <= 2) return boundary;

        List<LatLng> newBoundary = GeometryHelper.convertJTSPolygonToLatLng(GeometryHelper.convertGooglePointsToJTS(boundary)
                .buffer(GeometryHelper.computeBufferDistance(boundary.get(0), width)));
        return newBoundary;
    }

    public static List<LatLng> findBoundaryOuterEdgeForSprayer(SprayingConfiguration sprayConfig, List<LatLng> boundary, BoundaryHelper.OffsetType offsetType, double customOffset){
        // Without a sprayer configuration or a boundary, the boundary is returned unchanged.
        if(sprayConfig == null || boundary==null) return boundary;
        List<LatLng> newBoundary = boundary;

        // IMLEMENT_EDGE buffers by half the nozzle spray width, so a 10 m width gives 5 m. CUSTOM
        // reads customOffset as inches. The vehicle types leave the boundary unchanged.
        switch (offsetType){
            case IMLEMENT_EDGE:
                newBoundary = BoundaryHelper.findOuterEdgeOfBoundary(sprayConfig.getNozzleSprayWidthMeters()/2.0, boundary);
                break;
            case CUSTOM:
                newBoundary = BoundaryHelper.findOuterEdgeOfBoundary(Conversion.inchesToMeters(customOffset), boundary);
                break;
            default:
                break;
        }

        return newBoundary;
    }

    /**
     * VEHICLE_EDGE buffers by half of V2. IMLEMENT_EDGE probes for the outside side using I2L, or
     * half of V2 when I2L is null or zero. On the right side it swaps in I2R, or half of V2 when
     * I2R is zero. For example, V2 = 3.0, I2L null and I2R = 2.0 on the right gives 2.0 m.
     */
    public static List<LatLng> findBoundaryOuterEdgeForVehicle(OrganizationVehicleConfiguration orgVehicleConfig, List<LatLng> boundary, OffsetType offsetType) {
        if(orgVehicleConfig == null || boundary == null) return  boundary;
        List<LatLng> newBoundary = boundary;
        double distance = orgVehicleConfig.getMeasurementV2()/2.0;

        switch (offsetType){
            case IMLEMENT_EDGE:
                double implementDistance = distance;
                if(orgVehicleConfig.getMeasurementI2L() != null && orgVehicleConfig.getMeasurementI2L() != 0.0){
                    implementDistance = orgVehicleConfig.getMeasurementI2L();
                }
                int heading = computeHeadingOffset(boundary, implementDistance);
                if (heading == 90 && orgVehicleConfig.getMeasurementI2R() != null) {
                    implementDistance = orgVehicleConfig.getMeasurementI2R() == 0 ? distance : orgVehicleConfig.getMeasurementI2R();
                }
                newBoundary = BoundaryHelper.findOuterEdgeOfBoundary(implementDistance, boundary);
                break;
            case VEHICLE_EDGE:
                newBoundary = BoundaryHelper.findOuterEdgeOfBoundary(distance, boundary);
                break;
        }
        return newBoundary;
    }

    /**
     * Returns 90 only when a probe placed distance meters left of the first edge lies inside the
     * polygon, using a non-geodesic test. Otherwise it returns 270, which includes boundaries of
     * two or fewer points.
     */
    protected static int computeHeadingOffset(List<LatLng> boundary, double distance) {
        int heading = 270;
        if (boundary != null && boundary.size() > 2) {
            double inHeading = SphericalUtil.computeHeading(boundary.get(0), boundary.get(1));
            double offsetHeading = 270 + inHeading; //left (270)
            LatLng testPoint = SphericalUtil.computeOffset(boundary.get(0), distance, offsetHeading);
            boolean inside = PolyUtil.containsLocation(testPoint, boundary, false);
            if (inside) heading = 90; //right edge
        }
        return heading;
    }

    /**
     * Inserts ids 1 to 5, then id 6 through insertBoundaryTypeNative, which can also be called
     * alone to add only that row.
     */
    public static void insertBoundaryTypes(SQLiteDatabase database) {
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (1, 'Green', 1, 1)");
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (2, 'Tee Box', 2, 1)");
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (3, 'Fairway', 3, 1)");
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (4, 'Rough', 4, 1)");
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (5, 'Approach', 5, 1)");
        insertBoundaryTypeNative(database);
    }

    public static void insertBoundaryTypeNative(SQLiteDatabase database) {
        database.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (6, 'Native', 6, 1)");
    }
}
