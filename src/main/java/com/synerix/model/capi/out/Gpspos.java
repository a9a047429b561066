/*
 * Immutable value for one GPS fix: longitude and latitude in degrees, heading in radians, speed in
 * metres per second, and a raw extended status word, all read through getters.
 */
package com.synerix.model.capi.out;

public final class Gpspos {
    private final double longitudeDeg;
    private final double latitudeDeg;
    private final double headingRad;
    private final double speedMps;
    private final long extendedGpsStatus;

    public double getLongitudeDeg() {
        return longitudeDeg;
    }

    public double getLatitudeDeg() {
        return latitudeDeg;
    }

    public double getHeadingRad() {
        return headingRad;
    }

    public double getSpeedMps() {
        return speedMps;
    }

    public long getExtendedGpsStatus() {
        return extendedGpsStatus;
    }

    /**
     * This is an all-zero instance shared by every caller. A real reading at 0,0 with zero speed
     * and zero status has the same values and can only be told apart from it by reference.
     */
    public static final Gpspos INITIAL = new Gpspos(0, 0, 0, 0, 0);

    public Gpspos(double longitudeDeg, double latitudeDeg, double headingRad, double speedMps, long extendedGpsStatus) {
        this.longitudeDeg = longitudeDeg;
        this.latitudeDeg = latitudeDeg;
        this.headingRad = headingRad;
        this.speedMps = speedMps;
        this.extendedGpsStatus = extendedGpsStatus;
    }
}
