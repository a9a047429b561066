/*
 * Part of the stand-in for the native path engine (libcommunicator, see ShadowCommunicator): its
 * row planner, kept plain. Rows are parallel straight lines, one row spacing apart (the implement's
 * effect width less the overlap), along the master row's heading and through its start point,
 * clipped (JTS) to the field: the boundary less its obstacles, shrunk by the cleanup passes. Each
 * cleanup pass is a ring inside the boundary (and around each obstacle), half a spacing further in
 * than the one before. Rows are named "row.000", "row.001" ... across the field, every row running
 * along the heading, and cleanup passes "cleanup.000" ... from the outside in, so that the sorted
 * names give the planning order. Without a master row (fewer than two points), the heading is that
 * of the boundary's longest edge.
 */
package standin.engine;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RowPlanner {

    /** The error codes of PathPlanState.PathPlanError, as the engine reports them. */
    static final int UNABLE_TO_OPEN_FILE = 1;
    static final int UNABLE_TO_LOAD_BOUNDARY = 3;
    static final int INVALID_BOUNDARY_DATA = 4;
    static final int MASTER_ROW_OUTSIDE_FIELD = 5;
    static final int INTERNAL_PLANNER_FAILURE = 6;
    static final int PLANNER_NOT_CONFIGURED = 7;

    /** Rows shorter than this are left out. */
    private static final double MIN_ROW_METERS = 0.5;
    private static final int MAX_ROWS = 100000;

    static final class PlanException extends Exception {
        final int code;

        PlanException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A finished plan: the rows by name, in planning order, in the plan's frame. */
    static final class Plan {
        final String boundaryFile;
        final Track.Frame frame;
        final Map<String, Track> rows;
        final double masterLatitude;
        final double masterLongitude;
        final double headingRadians;

        Plan(String boundaryFile, Track.Frame frame, Map<String, Track> rows,
             double masterLatitude, double masterLongitude, double headingRadians) {
            this.boundaryFile = boundaryFile;
            this.frame = frame;
            this.rows = rows;
            this.masterLatitude = masterLatitude;
            this.masterLongitude = masterLongitude;
            this.headingRadians = headingRadians;
        }
    }

    private final GeometryFactory geometryFactory = new GeometryFactory();

    /**
     * @param longitudes, latitudes the master row: its start, then a point along it (or points
     *                    driven or drawn along it); empty to let the planner choose the heading
     */
    Plan plan(String boundaryFile, String[] obstacleFiles, double[] longitudes, double[] latitudes,
              int cleanupPasses, double spacing) throws PlanException {
        if (!(spacing > 0)) {
            throw new PlanException(PLANNER_NOT_CONFIGURED, "Planner not configured: no implement width, or an overlap as wide as the implement");
        }
        List<double[]> boundaryPoints = readPositions(boundaryFile);
        if (boundaryPoints.size() < 3) {
            throw new PlanException(INVALID_BOUNDARY_DATA, "Boundary " + boundaryFile + " has " + boundaryPoints.size() + " points");
        }
        Track.Frame frame = new Track.Frame(boundaryPoints.get(0)[0], boundaryPoints.get(0)[1]);
        Geometry boundary = polygon(frame, boundaryPoints);
        if (boundary.isEmpty() || boundary.getArea() < 1.0) {
            throw new PlanException(INVALID_BOUNDARY_DATA, "Boundary " + boundaryFile + " encloses no area");
        }

        Geometry field = boundary;
        if (obstacleFiles != null) {
            for (String obstacleFile : obstacleFiles) {
                if (obstacleFile == null) {
                    continue;
                }
                List<double[]> obstaclePoints = readPositions(obstacleFile);
                if (obstaclePoints.size() >= 3) {
                    field = field.difference(polygon(frame, obstaclePoints));
                }
            }
        }

        double masterX;
        double masterY;
        double heading;
        if (longitudes.length >= 2) {
            int last = longitudes.length - 1;
            masterX = frame.east(latitudes[0], longitudes[0]);
            masterY = frame.north(latitudes[0]);
            heading = Math.atan2(frame.east(latitudes[last], longitudes[last]) - masterX, frame.north(latitudes[last]) - masterY);
            if (boundary.distance(geometryFactory.createPoint(new Coordinate(masterX, masterY))) > spacing) {
                throw new PlanException(MASTER_ROW_OUTSIDE_FIELD, "Master row starts outside the field");
            }
        } else {
            Coordinate[] ring = ((Polygon) largest(boundary)).getExteriorRing().getCoordinates();
            int longest = 0;
            for (int i = 1; i < ring.length - 1; i++) {
                if (ring[i].distance(ring[i + 1]) > ring[longest].distance(ring[longest + 1])) {
                    longest = i;
                }
            }
            masterX = ring[longest].x;
            masterY = ring[longest].y;
            heading = Math.atan2(ring[longest + 1].x - masterX, ring[longest + 1].y - masterY);
        }

        Map<String, Track> rows = new LinkedHashMap<>();
        List<Track> cleanupRows = new ArrayList<>();
        for (int pass = 1; pass <= cleanupPasses; pass++) {
            Geometry inset = field.buffer(-(pass - 0.5) * spacing);
            for (int i = 0; i < inset.getNumGeometries(); i++) {
                if (!(inset.getGeometryN(i) instanceof Polygon) || inset.getGeometryN(i).isEmpty()) {
                    continue;
                }
                Polygon part = (Polygon) inset.getGeometryN(i);
                cleanupRows.add(track(frame, part.getExteriorRing()));
                for (int h = 0; h < part.getNumInteriorRing(); h++) {
                    cleanupRows.add(track(frame, part.getInteriorRingN(h)));
                }
            }
        }

        Geometry rowArea = cleanupPasses > 0 ? field.buffer(-cleanupPasses * spacing) : field;
        List<Track> abRows = parallelRows(frame, rowArea, masterX, masterY, heading, spacing);
        if (abRows.isEmpty() && cleanupRows.isEmpty()) {
            throw new PlanException(INTERNAL_PLANNER_FAILURE, "No rows fit inside the boundary");
        }
        for (int i = 0; i < abRows.size(); i++) {
            rows.put(String.format(Locale.US, "row.%03d", i), abRows.get(i));
        }
        for (int i = 0; i < cleanupRows.size(); i++) {
            rows.put(String.format(Locale.US, "cleanup.%03d", i), cleanupRows.get(i));
        }
        return new Plan(boundaryFile, frame, rows, frame.latitude(masterY), frame.longitude(masterX), heading);
    }

    private List<Track> parallelRows(Track.Frame frame, Geometry area, double masterX, double masterY,
                                     double heading, double spacing) throws PlanException {
        List<Track> rows = new ArrayList<>();
        if (area.isEmpty()) {
            return rows;
        }
        // Along the heading, and to its right.
        double alongX = Math.sin(heading);
        double alongY = Math.cos(heading);
        double acrossX = alongY;
        double acrossY = -alongX;
        Envelope envelope = area.getEnvelopeInternal();
        double reach = Math.hypot(envelope.getWidth(), envelope.getHeight())
                + Math.hypot(envelope.centre().x - masterX, envelope.centre().y - masterY);
        double minOffset = Double.MAX_VALUE;
        double maxOffset = -Double.MAX_VALUE;
        for (double[] corner : new double[][]{{envelope.getMinX(), envelope.getMinY()}, {envelope.getMinX(), envelope.getMaxY()},
                {envelope.getMaxX(), envelope.getMinY()}, {envelope.getMaxX(), envelope.getMaxY()}}) {
            double offset = (corner[0] - masterX) * acrossX + (corner[1] - masterY) * acrossY;
            minOffset = Math.min(minOffset, offset);
            maxOffset = Math.max(maxOffset, offset);
        }
        long first = (long) Math.ceil(minOffset / spacing);
        long last = (long) Math.floor(maxOffset / spacing);
        if (last - first > MAX_ROWS) {
            throw new PlanException(INTERNAL_PLANNER_FAILURE, "Too many rows: " + (last - first));
        }
        for (long k = first; k <= last; k++) {
            double cx = masterX + k * spacing * acrossX;
            double cy = masterY + k * spacing * acrossY;
            LineString line = geometryFactory.createLineString(new Coordinate[]{
                    new Coordinate(cx - reach * alongX, cy - reach * alongY),
                    new Coordinate(cx + reach * alongX, cy + reach * alongY)});
            Geometry pieces = line.intersection(area);
            List<Coordinate[]> segments = new ArrayList<>();
            for (int i = 0; i < pieces.getNumGeometries(); i++) {
                Geometry piece = pieces.getGeometryN(i);
                if (piece instanceof LineString && piece.getLength() >= MIN_ROW_METERS) {
                    Coordinate[] ends = {piece.getCoordinates()[0], piece.getCoordinates()[piece.getNumPoints() - 1]};
                    if ((ends[1].x - ends[0].x) * alongX + (ends[1].y - ends[0].y) * alongY < 0) {
                        ends = new Coordinate[]{ends[1], ends[0]};
                    }
                    segments.add(ends);
                }
            }
            // Pieces of one line (split by an obstacle or a bay) in the order driven.
            segments.sort((a, b) -> Double.compare(a[0].x * alongX + a[0].y * alongY, b[0].x * alongX + b[0].y * alongY));
            for (Coordinate[] ends : segments) {
                rows.add(Track.ofXy(frame, Arrays.asList(new double[]{ends[0].x, ends[0].y}, new double[]{ends[1].x, ends[1].y})));
            }
        }
        return rows;
    }

    private static List<double[]> readPositions(String fileName) throws PlanException {
        if (fileName == null || !new java.io.File(fileName).canRead()) {
            throw new PlanException(UNABLE_TO_OPEN_FILE, "Unable to open file " + fileName);
        }
        try {
            return PathFile.read(fileName);
        } catch (java.io.IOException e) {
            throw new PlanException(UNABLE_TO_LOAD_BOUNDARY, "Unable to load " + fileName + ": " + e.getMessage());
        }
    }

    /** The polygon the positions enclose; a ring that crosses itself is mended. */
    private Geometry polygon(Track.Frame frame, List<double[]> latLon) {
        List<Coordinate> ring = new ArrayList<>();
        for (double[] p : latLon) {
            ring.add(new Coordinate(frame.east(p[0], p[1]), frame.north(p[0])));
        }
        if (!ring.get(0).equals2D(ring.get(ring.size() - 1))) {
            ring.add(new Coordinate(ring.get(0)));
        }
        if (ring.size() < 4) {
            return geometryFactory.createPolygon();
        }
        Polygon polygon = geometryFactory.createPolygon(ring.toArray(new Coordinate[0]));
        return polygon.isValid() ? polygon : polygon.buffer(0);
    }

    private static Geometry largest(Geometry geometry) {
        Geometry largest = geometry.getGeometryN(0);
        for (int i = 1; i < geometry.getNumGeometries(); i++) {
            if (geometry.getGeometryN(i).getArea() > largest.getArea()) {
                largest = geometry.getGeometryN(i);
            }
        }
        return largest;
    }

    private static Track track(Track.Frame frame, LineString ring) {
        List<double[]> xy = new ArrayList<>();
        for (Coordinate c : ring.getCoordinates()) {
            xy.add(new double[]{c.x, c.y});
        }
        return Track.ofXy(frame, xy);
    }
}
