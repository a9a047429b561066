/*
 * Value type for a planar point: two final doubles set once in the constructor. equals and
 * hashCode are both keyed on the raw bit patterns, so equal instances hash alike and work as map
 * keys or set members.
 */
package com.synerix.model;

/**
 * Immutable 2D Cartesian position in easting/northing coordinates.
 */
public final class Position2D {
    private final double easting;
    private final double northing;

    public Position2D(final double easting, final double northing) {
        this.easting = easting;
        this.northing = northing;
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Bit patterns, to agree with equals.
        temp = Double.doubleToLongBits(easting);
        // Folds each 64-bit pattern into an int by XOR of its two halves, as Double.hashCode does,
        // then combines the two results with the usual factor 31.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(northing);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Exact comparison of both coordinates by bit pattern, as the other model types do.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Position2D other = (Position2D) obj;
        // Bit comparison differs from ==: NaN equals NaN here, while 0.0 and -0.0 are unequal.
        // This keeps equals consistent with hashCode.
        return Double.doubleToLongBits(easting) == Double.doubleToLongBits(other.easting)
                && Double.doubleToLongBits(northing) == Double.doubleToLongBits(other.northing);
    }
}
