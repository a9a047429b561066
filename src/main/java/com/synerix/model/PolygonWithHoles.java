/*
 * Models an area as an outer polygon minus hole polygons, both checked non-null; area and point
 * tests combine the perimeter with each hole.
 */
package com.synerix.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public final class PolygonWithHoles {
    private final Polygon perimeter;
    private final ImmutableList<Polygon> holes;

    public PolygonWithHoles(Polygon perimeter, ImmutableList<Polygon> holes) {
        Preconditions.checkNotNull(perimeter);
        Preconditions.checkNotNull(holes);
        this.perimeter = perimeter;
        this.holes = holes;
    }

    public Polygon getPerimeter() {
        return perimeter;
    }

    public ImmutableList<Polygon> getHoles() {
        return holes;
    }

    public Extent2D getExtent() {
        return perimeter.getExtent();
    }

    public double getArea() {
//      perimeter area (positive) minus sum of hole areas (positive)
        double area = perimeter.getArea();
        // Example: a 10 by 10 perimeter with one 2 by 3 hole gives 100 - 6 = 94; the result is not
        // clamped at zero.
        for (Polygon hole : holes) {
            area -= hole.getArea();
        }
        return area;
    }

    public boolean contains(Position2D point) {
//      the point is in the perimeter but not in any hole
        boolean result = perimeter.contains(point);
        if (result) {
            for (Polygon hole : holes) {
                // Polygon.contains counts points on an edge as inside, so a point on a hole's
                // boundary is reported outside the whole shape.
                if (hole.contains(point)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
