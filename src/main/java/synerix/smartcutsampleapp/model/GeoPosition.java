/*
 * Holds an immutable longitude and latitude pair in degrees, set once by the constructor and never
 * range-checked.
 */
package synerix.smartcutsampleapp.model;

public final class GeoPosition {
    private final double longitudeDeg;

    public double getLongitudeDeg() {
        return longitudeDeg;
    }

    /**
     * Longitude comes before latitude, and both are doubles, so swapped arguments still compile.
     */
    public GeoPosition( double longitudeDeg, double latitudeDeg ) {
        this.longitudeDeg = longitudeDeg;
        this.latitudeDeg = latitudeDeg;
    }

    private final double latitudeDeg;

    public double getLatitudeDeg() {
        return latitudeDeg;
    }

}
