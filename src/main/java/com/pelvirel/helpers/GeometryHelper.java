/*
 * Builds and measures JTS polygons from Google Maps LatLng lists, putting latitude in x and
 * longitude in y both going in and coming back out, so areas and distances are in squared or plain
 * degrees. getCoverageArea is the main path: it converts boundary and coverage point lists through
 * convertGooglePointsToJTSWithSignificantDigits, merges the coverage with combineIntoOneGeometry
 * and returns the covered share as a percentage. validate, with its helpers addPolygon,
 * addLineString and toPolygonGeometry, rebuilds polygons by re-noding their rings.
 * computeBufferDistance and makeCircle turn a radius into a degree distance that buffer can apply.
 */
package com.pelvirel.helpers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.CoverageArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.operation.union.CascadedPolygonUnion;
import org.locationtech.jts.precision.GeometryPrecisionReducer;

public class GeometryHelper {

    public static final String TAG = "GeometryHelper";

    public static Geometry combineIntoOneGeometry(Collection list) {
        // A fixed PrecisionModel with scale 10^6 snaps coordinates to a grid of 0.000001 units,
        // here degrees.
        double scale = Math.pow(10, 6);
        PrecisionModel precisionModel = new PrecisionModel(scale);
        GeometryPrecisionReducer precisionReducer = new GeometryPrecisionReducer(precisionModel);
        Geometry result = null;

        try {
            // If the cascaded union throws, the fallback merges one geometry at a time on the
            // reduced grid. For an overlapping geometry it adds only the part not already covered.
            // A disjoint geometry is unioned unreduced. A geometry that fails to merge is left out
            // of the result.
            result = new CascadedPolygonUnion(list).union();

        } catch (Exception ex) {
            // alternate solution that may be somewhat slower
            for (Object ggeom : list) {
                // first
                if (result == null) {
                    result = precisionReducer.reduce((Geometry) ggeom);
                } else {
                    try {

                        Geometry geom = precisionReducer.reduce((Geometry) ggeom);
                        if (result.overlaps(geom) || result.intersects(geom)) {
                            Geometry diff = geom.difference(result);
                            if (diff.getNumGeometries() > 0 && diff.isValid()) {
                                diff = precisionReducer.reduce(diff);
                                result = result.union(diff);
                            }
                        } else {
                            result = result.union((Geometry) ggeom);
                        }
                    } catch (Exception ex2) {
                        // skip the geometry that failed to merge
                    }
                }
            }

        }

        return result;
    }


    public static Polygon convertGooglePointsToJTS(List<LatLng> list) {
		GeometryFactory geometryFactory = new GeometryFactory();

		// At least four points are required: createPolygon needs four coordinates for a closed
		// ring, and this method always appends the first point again, even when the list is
		// already closed.
		if (list.size() < 4) {
			return null;
		}

        Coordinate[] c = new Coordinate[list.size() + 1];
        for (int index = 0; index < list.size(); index++) {
            double locationLat1 = list.get(index).latitude;
            double locationLon1 = list.get(index).longitude;
            // x holds latitude and y holds longitude, the same order convertJTSPolygonToLatLng
            // reads back.
            c[index] = new Coordinate(locationLat1, locationLon1);
        }
        c[c.length - 1] = c[0];

		return geometryFactory.createPolygon(c);
	}

    public static Geometry convertGooglePointsToJTSWithSignificantDigits(List<LatLng> list) {
        double scale = Math.pow(10, 6);
        PrecisionModel precisionModel = new PrecisionModel(scale);
        GeometryPrecisionReducer precisionReducer = new GeometryPrecisionReducer(precisionModel);

        GeometryFactory geometryFactory = new GeometryFactory();

        if (list.size() < 4) {
            return null;
        }
        // close the ring unless the first and last points are already equal
        int size = 0;
        // Exact double comparison. With four points whose first and last are equal, size stays 4
        // (a triangle). With four open points, size is 5 and the ring is closed below.
        if(list.get(0).latitude == list.get(list.size() - 1).latitude
                && list.get(0).longitude == list.get(list.size() - 1).longitude) {
            size = list.size();
        } else {
            size = list.size() + 1;
        }


        Coordinate[] c = new Coordinate[size];
        for (int index = 0; index < list.size(); index++) {
            double locationLat1 = list.get(index).latitude;
            double locationLon1 = list.get(index).longitude;
            c[index] = new Coordinate(locationLat1, locationLon1);
        }
        if (size > list.size()) {
            c[c.length - 1] = c[0];
        }

        // The built polygon is snapped to the 10^6 grid so that later unions and differences work
        // on matching coordinates.
        return precisionReducer.reduce(geometryFactory.createPolygon(c));
    }

	public static List<LatLng> convertJTSPolygonToLatLng(Geometry p){
		// getCoordinates covers every ring of every component, so the result includes the closing
		// point and any hole points, flattened into one list.
		List<LatLng> returnList = new ArrayList<LatLng>(p.getCoordinates().length);
		for(int index=0; index<p.getCoordinates().length; index++) {
			double locationLat1 = p.getCoordinates()[index].x;
			double locationLon1 = p.getCoordinates()[index].y;
			returnList.add(new LatLng(locationLat1, locationLon1));
		}
		return returnList;
	}

    /**
     * Returns {outer, inner}. Each entry is null when no polygon formed, and the method returns
     * null for anything that is not a Polygon or MultiPolygon.
     */
    public static Geometry[] validate(Geometry geom) {
        if (geom instanceof Polygon) {
            Polygonizer outerPolygonizer = new Polygonizer();
            Polygonizer innerPolygonizer = new Polygonizer();
            addPolygon((Polygon) geom, outerPolygonizer, innerPolygonizer);
            return new Geometry[]{
                    toPolygonGeometry(outerPolygonizer.getPolygons(), geom.getFactory()),
                    toPolygonGeometry(innerPolygonizer.getPolygons(), geom.getFactory())};
        } else if (geom instanceof MultiPolygon) {
            Polygonizer outerPolygonizer = new Polygonizer();
            Polygonizer innerPolygonizer = new Polygonizer();
            // Walks the components from last to first, feeding every ring into the same pair of
            // polygonizers.
            for (int i = geom.getNumGeometries(); i > 0; ) {
                addPolygon((Polygon) geom.getGeometryN(--i), outerPolygonizer, innerPolygonizer);
            }
            return new Geometry[]{
                    toPolygonGeometry(outerPolygonizer.getPolygons(), geom.getFactory()),
                    toPolygonGeometry(innerPolygonizer.getPolygons(), geom.getFactory())};
        } else {
            return null;
        }
    }

    /**
     * Hole rings go to the outer polygonizer too, so it can form the faces the holes cut out. The
     * inner polygonizer gets only the holes.
     */
    static void addPolygon(Polygon p, Polygonizer outerPolygonizer, Polygonizer innerPolygonizer) {
        addLineString(p.getExteriorRing(), outerPolygonizer);
        for (int i = p.getNumInteriorRing(); i > 0; ) {
            addLineString(p.getInteriorRingN(--i), outerPolygonizer);
            addLineString(p.getInteriorRingN(i), innerPolygonizer);
        }
    }

    static void addLineString(LineString lineString, Polygonizer polygonizer) {
        try {
            GeometryFactory gf = new GeometryFactory();
            if (lineString instanceof LinearRing) {
                // The ring is rebuilt as a plain LineString so the union below can split it where
                // it crosses itself.
                lineString = gf.createLineString(lineString.getCoordinateSequence());
            }
            if (lineString.getNumPoints() > 0) {
                Point point = gf.createPoint(lineString.getCoordinateN(0));
                // Unioning with its own first point nodes the line at self-intersections, which
                // the Polygonizer needs to find closed faces. Empty lines are skipped, and a
                // failure only logs and drops this ring.
                polygonizer.add(lineString.union(point));
            }
        } catch (Exception ex) {
            Log.e(TAG, "addLineString -" + ex.getLocalizedMessage(), ex);
        }
    }

    static Geometry toPolygonGeometry(Collection<Polygon> polygons, GeometryFactory gf) {
        switch (polygons.size()) {
            case 0:
                // With no faces there is nothing to return, and callers of validate get null in
                // that slot.
                return null;						//	No valid polygons!
            case 1:
                return (Geometry) polygons.iterator().next();		//	single polygon - no need to wrap
            default:
        }
        //	polygons may still overlap! Need to sym difference them
        Iterator iter = polygons.iterator();
        Geometry ret = (Geometry) iter.next();
        while (iter.hasNext()) {
            try {
                // The symmetric difference is folded in order: areas covered an even number of
                // times cancel out. A pair that throws is logged, and that polygon is left out.
                ret = ret.symDifference((Geometry) iter.next());
            } catch (Exception ex) {
                Log.e("symdiff", ex.getLocalizedMessage(), ex);
            }
        }
        return ret;
    }


    public static double getCoverageArea(List<List<LatLng>> boundaries, List<CoverageArea> tempCoverage) {
        // Returns 0.0 for null or empty input, and also below when no boundary yields a polygon or
        // the merge fails.
        if (boundaries == null || boundaries.isEmpty() || tempCoverage == null || tempCoverage.isEmpty()) {
            return 0.0;
        }

        /**
         * Compute boundary area.
         */
        double boundaryArea = 0.0;
        for (List<LatLng> boundary : boundaries) {
            Geometry b = convertGooglePointsToJTSWithSignificantDigits(boundary);
            if (b != null) {
                // Boundary areas are summed in squared degrees. Lists with fewer than four points
                // add nothing.
                boundaryArea += b.getArea();
            }
        }

        /**
         * Boundary doesn't exists.
         */
        if (boundaryArea == 0.0d) {
            return 0.0d;
        }

        List<Geometry> areaList = new ArrayList<Geometry>(tempCoverage.size());

        for (CoverageArea area : tempCoverage) {
            try {
                // prevent damaged data
                Geometry geo = GeometryHelper.convertGooglePointsToJTSWithSignificantDigits(CoverageHelper.getBoundaryFromCoverageArea(area));
                // Invalid coverage polygons are dropped rather than passed to the union.
                if (geo != null && geo.isValid()) {
                    areaList.add(geo);
                }

            } catch (Exception ex) {
                // skip failed geo - will cause an inaccurate result
                Log.e(TAG, "Coverage area error -" + ex.getMessage());
            }
        }

        Geometry combinedList = null;
        try {
            // Merge areas before computing final coverage.
            combinedList = combineIntoOneGeometry(areaList);
            if (combinedList != null) {
                Log.e("GeometryHelper", "MERGED SIZE: " + combinedList.getNumGeometries());
                double coverageArea = 0.0d;
                for (int i = 0 ; i < combinedList.getNumGeometries(); i++) {
                    // Component areas are summed; after a successful union the components do not
                    // overlap.
                    coverageArea += combinedList.getGeometryN(i).getArea();
                }
                Log.e("area", "boundary: " + boundaryArea + ", " + coverageArea);

                // Example: boundary 0.0004 and coverage 0.0001 squared degrees gives 0.25, which
                // RoundHelper.roundToTwoDecimals keeps at 0.25, and the method returns 25.0
                // percent.
                double coverage = (coverageArea / boundaryArea);

                coverage = RoundHelper.roundToTwoDecimals(coverage);
                return coverage * 100;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Coverage area merge error -" + ex.getMessage());
        }
        return 0.0;
    }


    /**
     * Computes the average distance from a point to the points of a circle around it.
     * @param startLatLng the center point
     * @param radius the circle radius; its sign is kept in the result
     * @return the average distance, negative if the radius is not positive
     */
    public static double computeBufferDistance(LatLng startLatLng, double radius) {
        // The radius keeps its sign: a negative input builds the circle with |radius| and negates
        // the average.
        List<LatLng> circle = makeCircle(startLatLng, Math.abs(radius));

        // The distance is measured in the degree plane, averaged over the points of the circle.
        double distance = 0.0d;
        for (LatLng l : circle) {
            Coordinate c = new Coordinate(startLatLng.latitude, startLatLng.longitude);
            Coordinate r = new Coordinate(l.latitude, l.longitude);

            distance += c.distance(r);
        }
        // A zero radius puts every point on the centre, so the sum stays 0 and the division is
        // skipped.
        if (distance > 0.0d) {
            distance = distance / ((circle.size()));
        }

        if (radius > 0) {
            return distance;
        }
        // For radius 0 this returns -0.0, and for a negative radius it returns minus the average.
        return distance * -1;
    }

    /**
     * Generates a list of points based on a center and a radius.
     *
     * @param center the center point (of a circle).
     * @param radius the radius of the circle (its size).
     * @return list of points generated belonging to that circle boundary.
     */
    protected static ArrayList<LatLng> makeCircle(LatLng center, double radius) {
        ArrayList<LatLng> points = new ArrayList<>();
        double latr = center.latitude * Math.PI / 180.0d;
        double lonr = center.longitude * Math.PI / 180.0d;
        double e;
        // Steps of 0.785 from 0 while e <= 2π give nine points (e = 0 … 6.28), so the first and
        // last nearly coincide.
        for (e = 0; e <= 2 * Math.PI; e += 0.785) {
            // The radius is divided by 6378100 and added to an angle in radians, so it must be in
            // the same unit as that constant. The longitude offset is divided by cos(latitude),
            // which widens the circle east–west in degrees.
            double latx = latr + radius / 6378100 * Math.sin(e);
            double lonx = lonr + radius / 6378100 * Math.cos(e) / Math.cos(latr);
            points.add(new LatLng(latx * 180.0d / Math.PI, lonx * 180.0d / Math.PI));
        }
        return (points);
    }

    public static List<LatLng> getBufferedPoints(List<LatLng> points) {
        // Round-trips the points through a grid-snapped, closed polygon. Lists with fewer than
        // four points come back unchanged.
        Geometry g = GeometryHelper.convertGooglePointsToJTSWithSignificantDigits(points);
        if (g != null) {
            return convertJTSPolygonToLatLng(g);
        }

        return points;
    }


    public static Geometry buffer(Geometry g, double distance) {
        if (g != null) {
            // The distance is in coordinate units (degrees here), as computed by
            // computeBufferDistance. A negative value shrinks the geometry.
            return g.buffer(distance);
        }
        return g;
    }


    /**
     * Gets the difference of actual and weighted area.
     *
     * @param actualArea
     * @param weightedArea
     * @return
     */
    public static Geometry getDifference(Geometry actualArea, Geometry weightedArea) {
        // A null or invalid input on either side returns actualArea untouched.
        if (actualArea == null || !actualArea.isValid() || weightedArea == null || !weightedArea.isValid()) return actualArea;

        double scale = Math.pow(10, 6);
        PrecisionModel precisionModel = new PrecisionModel(scale);
        GeometryPrecisionReducer reducer = new GeometryPrecisionReducer(precisionModel);

        Geometry difference;
        try {
            difference = reducer.reduce(actualArea);
        } catch (Exception ex) {
            // If snapping actualArea fails, the original, unsnapped geometry is returned.
            return actualArea;
        }
        try {
            // If the difference throws, the snapped actualArea is returned without subtraction.
            difference = difference.difference(reducer.reduce(weightedArea));
        } catch (Exception ex) {
            // do nothing
        }

        return difference;

    }
}
