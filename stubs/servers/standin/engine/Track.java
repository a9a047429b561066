/*
 * Part of the stand-in for the native path engine (libcommunicator, see ShadowCommunicator): a
 * polyline in a local east/north frame in meters, as the engine walks paths and rows: its length,
 * distances along it, the point nearest a position, cuts, and points every so many meters.
 */
package standin.engine;

import java.util.ArrayList;
import java.util.List;

final class Track {

    /** A flat frame around one origin: east and north meters from it (fine for a field). */
    static final class Frame {
        private static final double METERS_PER_DEGREE = Math.PI / 180 * 6371008.8;

        final double originLatitude;
        final double originLongitude;
        private final double cosLatitude;

        Frame(double originLatitude, double originLongitude) {
            this.originLatitude = originLatitude;
            this.originLongitude = originLongitude;
            this.cosLatitude = Math.cos(Math.toRadians(originLatitude));
        }

        double east(double latitude, double longitude) {
            return (longitude - originLongitude) * cosLatitude * METERS_PER_DEGREE;
        }

        double north(double latitude) {
            return (latitude - originLatitude) * METERS_PER_DEGREE;
        }

        double latitude(double north) {
            return originLatitude + north / METERS_PER_DEGREE;
        }

        double longitude(double east) {
            return originLongitude + east / (cosLatitude * METERS_PER_DEGREE);
        }
    }

    final Frame frame;
    final double[] x;
    final double[] y;
    /** Meters along the track at each point. */
    final double[] along;

    private Track(Frame frame, double[] x, double[] y) {
        this.frame = frame;
        this.x = x;
        this.y = y;
        this.along = new double[x.length];
        for (int i = 1; i < x.length; i++) {
            along[i] = along[i - 1] + Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
        }
    }

    /** From latitude/longitude pairs; repeated points are dropped. */
    static Track ofLatLon(Frame frame, List<double[]> latLon) {
        List<double[]> xy = new ArrayList<>();
        for (double[] p : latLon) {
            xy.add(new double[]{frame.east(p[0], p[1]), frame.north(p[0])});
        }
        return ofXy(frame, xy);
    }

    static Track ofXy(Frame frame, List<double[]> xy) {
        List<double[]> kept = new ArrayList<>();
        for (double[] p : xy) {
            if (kept.isEmpty() || Math.hypot(p[0] - kept.get(kept.size() - 1)[0], p[1] - kept.get(kept.size() - 1)[1]) > 1e-6) {
                kept.add(p);
            }
        }
        double[] x = new double[kept.size()];
        double[] y = new double[kept.size()];
        for (int i = 0; i < kept.size(); i++) {
            x[i] = kept.get(i)[0];
            y[i] = kept.get(i)[1];
        }
        return new Track(frame, x, y);
    }

    int size() {
        return x.length;
    }

    double length() {
        return x.length == 0 ? 0 : along[x.length - 1];
    }

    boolean isClosed() {
        return x.length > 2 && Math.hypot(x[0] - x[x.length - 1], y[0] - y[y.length - 1]) < 0.01;
    }

    double latitude(int i) {
        return frame.latitude(y[i]);
    }

    double longitude(int i) {
        return frame.longitude(x[i]);
    }

    /** Points every spacing meters from the start, and the end. */
    Track resample(double spacing) {
        List<double[]> points = new ArrayList<>();
        if (x.length == 0) {
            return ofXy(frame, points);
        }
        double length = length();
        int segment = 0;
        for (int n = 0; n * spacing < length - 1e-9; n++) {
            double d = n * spacing;
            while (segment < x.length - 2 && along[segment + 1] < d) {
                segment++;
            }
            points.add(pointAt(segment, d));
        }
        points.add(new double[]{x[x.length - 1], y[y.length - 1]});
        return ofXy(frame, points);
    }

    /** The part between two distances along the track. */
    Track between(double from, double to) {
        List<double[]> points = new ArrayList<>();
        if (x.length == 0 || to < from) {
            return ofXy(frame, points);
        }
        points.add(pointAt(segmentAt(from), from));
        for (int i = 0; i < x.length; i++) {
            if (along[i] > from && along[i] < to) {
                points.add(new double[]{x[i], y[i]});
            }
        }
        points.add(pointAt(segmentAt(to), to));
        return ofXy(frame, points);
    }

    Track reversed() {
        List<double[]> points = new ArrayList<>();
        for (int i = x.length - 1; i >= 0; i--) {
            points.add(new double[]{x[i], y[i]});
        }
        return ofXy(frame, points);
    }

    Track append(Track next) {
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            points.add(new double[]{x[i], y[i]});
        }
        for (int i = 0; i < next.x.length; i++) {
            points.add(new double[]{next.x[i], next.y[i]});
        }
        return ofXy(frame, points);
    }

    /** Distance along the track of the track's point nearest (px, py). */
    double alongNearest(double px, double py) {
        if (x.length < 2) {
            return 0;
        }
        double best = Double.MAX_VALUE;
        double bestAlong = 0;
        for (int i = 0; i < x.length - 1; i++) {
            double dx = x[i + 1] - x[i];
            double dy = y[i + 1] - y[i];
            double t = ((px - x[i]) * dx + (py - y[i]) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            double d = Math.hypot(x[i] + t * dx - px, y[i] + t * dy - py);
            if (d < best) {
                best = d;
                bestAlong = along[i] + t * (along[i + 1] - along[i]);
            }
        }
        return bestAlong;
    }

    /** Distance from (px, py) to the track. */
    double distanceTo(double px, double py) {
        if (x.length == 0) {
            return Double.MAX_VALUE;
        }
        if (x.length == 1) {
            return Math.hypot(x[0] - px, y[0] - py);
        }
        double[] p = pointAt(alongNearest(px, py));
        return Math.hypot(p[0] - px, p[1] - py);
    }

    /** Index of the point nearest (px, py) among the points from..to (inclusive). */
    int nearestIndex(double px, double py, int from, int to) {
        int best = from;
        double bestDistance = Double.MAX_VALUE;
        for (int i = Math.max(0, from); i <= Math.min(to, x.length - 1); i++) {
            double d = Math.hypot(x[i] - px, y[i] - py);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Compass bearing (radians, clockwise from north) of the track at a distance along it. */
    double bearingAt(double distance) {
        int segment = segmentAt(distance);
        return Math.atan2(x[segment + 1] - x[segment], y[segment + 1] - y[segment]);
    }

    double[] pointAt(double distance) {
        return pointAt(segmentAt(distance), distance);
    }

    private int segmentAt(double distance) {
        int segment = 0;
        while (segment < x.length - 2 && along[segment + 1] < distance) {
            segment++;
        }
        return segment;
    }

    private double[] pointAt(int segment, double distance) {
        if (x.length == 1) {
            return new double[]{x[0], y[0]};
        }
        double span = along[segment + 1] - along[segment];
        double t = span <= 0 ? 0 : Math.max(0, Math.min(1, (distance - along[segment]) / span));
        return new double[]{x[segment] + t * (x[segment + 1] - x[segment]), y[segment] + t * (y[segment + 1] - y[segment])};
    }
}
