package com.synerix.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Closed polygon in easting/northing coordinates; the last point joins back to the first, so the
 * first point should not be repeated at the end.
 */
public final class Polygon {
    private final ImmutableList<Position2D> points;
    private final Extent2D extent;

    public Polygon(ImmutableList<Position2D> points) {
        Preconditions.checkNotNull(points);
        this.points = points;
        // The extent is computed once from the points here, which is fine only because the point
        // list is immutable.
        extent = new Extent2D(points);
    }

    public ImmutableList<Position2D> getPoints() {
        return points;
    }

    public Extent2D getExtent() {
        return extent;
    }

    /**
     * Shoelace formula including the closing edge from last to first. Example: unit square
     * (0,0),(1,0),(1,1),(0,1) gives sum 2, area 1. The absolute value makes the winding direction
     * irrelevant.
     */
    public double getArea() {
        if (points.size() < 2) {
            return 0;
        }

        double sum = 0;
        for (int i = 0; i < points.size() - 1; i += 1) {
            sum += points.get(i).getEasting() * points.get(i + 1).getNorthing() - points.get(i).getNorthing() * points.get(i + 1).getEasting();
        }
        sum += points.get(points.size() - 1).getEasting() * points.get(0).getNorthing() - points.get(points.size() - 1).getNorthing() * points.get(0).getEasting();

        return Math.abs(sum * 0.5);
    }

//  Determine whether a point is inside this polygon using the odd-even rule.
//  Count the number of polygon edges crossed by a horizontal ray from the point.
//  Even (includes zero count) indicates the point is outside, odd is inside.
//  Points lying on an edge count as inside.
    public boolean contains(Position2D point) {
        if (points.size() < 2) {
            return false;
        }

        // Start with the closing edge, from the last point to the first.
        Position2D point2 = points.get(points.size() - 1);

        boolean crossedHorizontallySpanningEdge = false;
        for (Position2D point1 : points) {
            if (y(point1) == y(point) && y(point1) == y(point2)) {
//              this edge is horizontal
                if (x(point1) <= x(point) && x(point) <= x(point2) || x(point2) <= x(point) && x(point) <= x(point1)) {
                    return true;
                }
            } else if (y(point1) > y(point) != y(point2) > y(point)) {
//              this edge spans the horizontal line containing the point
                final double xCrossing = (x(point2) - x(point1)) * (y(point) - y(point1)) / (y(point2) - y(point1)) + x(point1);
                if (x(point) == xCrossing) {
                    return true;
                } else if (x(point) < xCrossing) {
                    // Only crossings strictly to the right of the point are counted, so the ray
                    // runs in the +easting direction.
                    crossedHorizontallySpanningEdge = !crossedHorizontallySpanningEdge;
                }
            }

            point2 = point1;
        }

        return crossedHorizontallySpanningEdge;
    }

    private static double x(Position2D point) {
        return point.getEasting();
    }

    private static double y(Position2D point) {
        return point.getNorthing();
    }
}
