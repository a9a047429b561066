/*
 * Immutable pairing of a planar easting/northing position with a heading, with value-based equals
 * and hashCode so instances can serve as map keys or set members.
 */
package com.synerix.model;

public final class PositionAndHeading2D {
    private final Position2D position;
    private final double heading;

    public PositionAndHeading2D(double easting, double northing, double heading) {
        position = new Position2D(easting, northing);
        this.heading = heading;
    }

    public Position2D getPosition() {
        return position;
    }

    public double getEasting() {
        return position.getEasting();
    }

    public double getNorthing() {
        return position.getNorthing();
    }

    public double getHeading() {
        return heading;
    }

    @Override
    public String toString() {
        // Example: easting 1.0, northing 2.0 and heading 0.5 print as PositionAndHeading2D(1.0,
        // 2.0; 0.5).
        return "PositionAndHeading2D("
            + position.getEasting() + ", "
            + position.getNorthing() + "; "
            + heading + ")"
        ;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(heading);
        // Folds the 64-bit pattern of the heading into 32 bits by XOR of its halves, the same way
        // Double.hashCode does.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((position == null) ? 0 : position.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PositionAndHeading2D other = (PositionAndHeading2D) obj;
        // Comparing bit patterns keeps equals consistent with hashCode: NaN headings equal each
        // other, while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(heading) != Double.doubleToLongBits(other.heading))
            return false;
        if (position == null) {
            if (other.position != null)
                return false;
        } else if (!position.equals(other.position))
            return false;
        return true;
    }
}
