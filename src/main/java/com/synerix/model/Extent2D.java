package com.synerix.model;

import com.google.common.base.Preconditions;

import java.util.Iterator;

/**
 * Immutable class representing a 2D Cartesian extent.
 */
public final class Extent2D {
    /**
     * An Extent2D is considered degenerate if either of its dimensions
     * is smaller than this epsilon.
     */
    public static final double DEGENERATE_EPSILON = 0.000100;

    // An uninitialized extent has all values set to Double.NaN.  In this
    // case, isInitialized() will return false, and it is illegal to call
    // getDeltaEasting(), getDeltaNorthing() or getCenter().
    private final boolean isInitialized;
    private final double minEasting;
    private final double minNorthing;
    private final double maxEasting;
    private final double maxNorthing;

    /**
     * Constructs an extent with Double.NaN values for
     * easting/northing min/max values. isInitialized() will
     * return false;
     */
    public Extent2D() {
        // Uninitialized extents carry NaN bounds; the checked getters throw instead of returning
        // NaN arithmetic.
        isInitialized = false;
        minEasting = Double.NaN;
        minNorthing = Double.NaN;
        maxEasting = Double.NaN;
        maxNorthing = Double.NaN;
    }

    /**
     * Copy constructor.
     */
    public Extent2D(final Extent2D copyFrom) {
        isInitialized = copyFrom.isInitialized;
        minEasting = copyFrom.minEasting;
        minNorthing = copyFrom.minNorthing;
        maxEasting = copyFrom.maxEasting;
        maxNorthing = copyFrom.maxNorthing;
    }

    /**
     * Constructs an extent from the given easting/northing values. Requires that
     * minEasting <= maxEasting and minNorthing <= maxNorthing.
     */
    public Extent2D(final double minEasting, final double minNorthing, final double maxEasting, final double maxNorthing) {
        // Equal bounds are allowed, giving a zero-size extent at a single point.
        Preconditions.checkArgument(minEasting <= maxEasting);
        Preconditions.checkArgument(minNorthing <= maxNorthing);
        this.isInitialized = true;
        this.minEasting = minEasting;
        this.minNorthing = minNorthing;
        this.maxEasting = maxEasting;
        this.maxNorthing = maxNorthing;
    }

    /**
     * Constructs a zero-size extent located at the position.
     */
    public Extent2D(final Position2D position) {
        this.isInitialized = true;
        this.minEasting = position.getEasting();
        this.minNorthing = position.getNorthing();
        this.maxEasting = position.getEasting();
        this.maxNorthing = position.getNorthing();
    }

    /**
     * Constructs an extent centered at position, extending by deltaEasting
     * and deltaNorthing in each direction.
     */
    public Extent2D(final Position2D position, final double deltaEasting, final double deltaNorthing) {
        // With position (10, 20) and deltas 2 and 3 this gives easting 8 to 12 and northing 17 to
        // 23; negative deltas fail the checks above.
        this(position.getEasting() - deltaEasting, position.getNorthing() - deltaNorthing,
                position.getEasting() + deltaEasting, position.getNorthing() + deltaNorthing);
    }

    /**
     * Constructs an extent containing all of the given points.
     */
    public Extent2D(final Iterable<Position2D> points) {
        // Null or empty input yields the same uninitialized extent as the no-argument constructor.
        if ((points == null) || !points.iterator().hasNext()) {
            this.isInitialized = false;
            this.minEasting = Double.NaN;
            this.minNorthing = Double.NaN;
            this.maxEasting = Double.NaN;
            this.maxNorthing = Double.NaN;
        } else {
            // A second iterator is taken, so the iterable must be iterable more than once.
            final Iterator<Position2D> positionIterator = points.iterator();
            // Seeding from the first point avoids NaN or infinity sentinels in the min and max.
            final Position2D first = positionIterator.next();
            double minE = first.getEasting();
            double maxE = first.getEasting();
            double minN = first.getNorthing();
            double maxN = first.getNorthing();
            while (positionIterator.hasNext()) {
                final Position2D pos = positionIterator.next();
                minE = Math.min(minE, pos.getEasting());
                minN = Math.min(minN, pos.getNorthing());
                maxE = Math.max(maxE, pos.getEasting());
                maxN = Math.max(maxN, pos.getNorthing());
            }
            this.isInitialized = true;
            this.minEasting = minE;
            this.minNorthing = minN;
            this.maxEasting = maxE;
            this.maxNorthing = maxN;
        }
    }

    /**
     * Returns true if the extent holds actual easting/northing values.
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Returns true if the extent is 2D degenerate.
     *
     * @return true if the extent is 2D degenerate, i.e. if the extent's extent along the easting/northing
     * axes is less than Extent2D.DEGENERATE_EPSILON.
     */
    public boolean isDegenerate() {
        // Uninitialized extents count as degenerate; a single-point extent has both deltas zero
        // and is degenerate.
        return !isInitialized || (maxEasting - minEasting < DEGENERATE_EPSILON) || (maxNorthing - minNorthing < DEGENERATE_EPSILON);
    }

    /**
     * Returns the smallest allowed easting value in this extent.
     */
    public double getMinEasting() {
        return minEasting;
    }

    /**
     * Returns the largest allowed easting value in this extent.
     */
    public double getMaxEasting() {
        return maxEasting;
    }

    /**
     * Returns the smallest allowed northing value in this extent.
     */
    public double getMinNorthing() {
        return minNorthing;
    }

    /**
     * Returns the largest allowed northing value in this extent.
     */
    public double getMaxNorthing() {
        return maxNorthing;
    }

    /**
     * Returns maxEasting minus minEasting. Requires isInitialized().
     */
    public double getDeltaEasting() {
        Preconditions.checkState(isInitialized);
        return maxEasting - minEasting;
    }

    /**
     * Returns maxNorthing minus minNorthing. Requires isInitialized().
     */
    public double getDeltaNorthing() {
        Preconditions.checkState(isInitialized);
        return maxNorthing - minNorthing;
    }

    /**
     * Returns the position at the center of the extent. Requires isInitialized().
     */
    public Position2D getCenter() {
        Preconditions.checkState(isInitialized);
        return new Position2D(0.5 * (minEasting + maxEasting),
                0.5 * (minNorthing + maxNorthing));
    }

    /**
     * Returns the position at the southwest corner of the extent. Requires isInitialized().
     */
    public Position2D getSouthwest() {
        Preconditions.checkState(isInitialized);
        return new Position2D(minEasting, minNorthing);
    }

    /**
     * Returns the position at the northwest corner of the extent. Requires isInitialized().
     */
    public Position2D getNorthwest() {
        Preconditions.checkState(isInitialized);
        return new Position2D(minEasting, maxNorthing);
    }

    /**
     * Returns the position at the northeast corner of the extent. Requires isInitialized().
     */
    public Position2D getNortheast() {
        Preconditions.checkState(isInitialized);
        return new Position2D(maxEasting, maxNorthing);
    }

    /**
     * Returns the position at the southeast corner of the extent. Requires isInitialized().
     */
    public Position2D getSoutheast() {
        Preconditions.checkState(isInitialized);
        return new Position2D(maxEasting, minNorthing);
    }

    /**
     * Returns a human-readable representation of the extent for debugging purposes only.
     */
    @Override
    public String toString() {
        return "Extent2D(" + minEasting + ", " + minNorthing + "; " + maxEasting + ", " + maxNorthing + ")";
    }

    /**
     * Returns a hash code suitable for unordered containers.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Booleans hash as 1231 and 1237, the same constants Boolean.hashCode uses.
        result = prime * result + (isInitialized ? 1231 : 1237);
        long temp;
        // Bit patterns are used so the hash agrees with equals, which also compares bits.
        temp = Double.doubleToLongBits(maxEasting);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxNorthing);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minEasting);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minNorthing);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Returns true if the extent has the same dimensions as the given extent.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Extent2D other = (Extent2D) obj;
        if (isInitialized != other.isInitialized) {
            return false;
        }
        // Compares bits, not ==, so two NaN extents are equal while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(this.maxEasting) != Double.doubleToLongBits(other.maxEasting)) {
            return false;
        }
        if (Double.doubleToLongBits(this.maxNorthing) != Double.doubleToLongBits(other.maxNorthing)) {
            return false;
        }
        if (Double.doubleToLongBits(this.minEasting) != Double.doubleToLongBits(other.minEasting)) {
            return false;
        }
        if (Double.doubleToLongBits(this.minNorthing) != Double.doubleToLongBits(other.minNorthing)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the extent contains the given position, counting extent edges.
     */
    public boolean contains(final Position2D pos) {
        // Edges count: a point exactly on maxEasting is contained.
        if (!isInitialized || (pos == null)) {
            return false;
        }
        return ((minEasting <= pos.getEasting()) && (maxEasting >= pos.getEasting())) &&
                ((minNorthing <= pos.getNorthing()) && (maxNorthing >= pos.getNorthing()));
    }

    /**
     * Returns true if the two extents both contain at least one position (degenerate extents count too).
     */
    public boolean intersects(final Extent2D extent) {
        if (!isInitialized || (extent == null) || !extent.isInitialized) {
            return false;
        }
        // Touching edges count as intersecting, since intervalsIntersect uses strict comparisons.
        return ((Extent2D.intervalsIntersect(minEasting, maxEasting, extent.minEasting, extent.maxEasting)) &&
                (Extent2D.intervalsIntersect(minNorthing, maxNorthing, extent.minNorthing, extent.maxNorthing)));
    }

    /**
     * Returns true if this is a superset of the given extent (without equality).
     */
    public boolean isSupersetOf(final Extent2D extent) {
        if (!isInitialized || (extent == null) || !extent.isInitialized) {
            return false;
        }
        // An equal extent is not a superset; containment alone is not enough.
        return (minEasting <= extent.minEasting) && (maxEasting >= extent.maxEasting) &&
                (minNorthing <= extent.minNorthing) && (maxNorthing >= extent.maxNorthing) &&
                !this.equals(extent);
    }

    /**
     * Returns the union between the current extent and the position.
     */
    public Extent2D union(final Position2D pos) {
        if (pos == null) {
            // Returns this, not a copy, which is fine because Extent2D is immutable.
            return this;
        }
        if (!isInitialized) {
            // The first point turns an uninitialized extent into a zero-size one.
            return new Extent2D(pos.getEasting(), pos.getNorthing(), pos.getEasting(), pos.getNorthing());
        }

        return new Extent2D(Math.min(minEasting, pos.getEasting()), Math.min(minNorthing, pos.getNorthing()),
                Math.max(maxEasting, pos.getEasting()), Math.max(maxNorthing, pos.getNorthing()));
    }

    /**
     * Returns the extent union between the current extent and the given extent.
     */
    public Extent2D union(final Extent2D extent) {
        if ((extent == null) || !extent.isInitialized) {
            return this;
        }
        if (!isInitialized) {
            // Uninitialized inputs are ignored, so joining two uninitialized extents gives this
            // one back.
            return extent;
        }

        return new Extent2D(Math.min(minEasting, extent.getMinEasting()), Math.min(minNorthing, extent.getMinNorthing()),
                Math.max(maxEasting, extent.getMaxEasting()), Math.max(maxNorthing, extent.getMaxNorthing()));
    }

    /**
     * Returns a copy of the extent with dimensions increased by the provided margin in all directions,
     * i.e. the new extent will be 2 * margin larger in dimension on easting and northing dimensions.
     */
    public Extent2D outset(final double margin) {
        // Zero or negative margins throw; on an uninitialized extent the NaN bounds fail the
        // constructor checks.
        Preconditions.checkArgument(margin > 0.0);
        return new Extent2D(getMinEasting() - margin, getMinNorthing() - margin,
                getMaxEasting() + margin, getMaxNorthing() + margin);
    }

    private static boolean intervalsIntersect(final double min1, final double max1, final double min2, final double max2) {
        // Intervals [0,1] and [1,2] intersect; [0,1] and [1.1,2] do not.
        return !((max1 < min2) || (min1 > max2));
    }
}
