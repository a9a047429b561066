/*
 * Static, stateless conversions between metric values and imperial or per-hour units, each a
 * single multiply or divide by the exact constants below, plus a lenient parser that turns
 * unusable typed text into zero.
 */
package com.pelvirel.utilities;

/**
 * Unit conversions between the metric values the app stores and the units it shows or reads:
 * feet, inches, miles, square feet, miles and kilometres per hour, degrees.
 */
public class Conversion {

    /**
     * Exact constants: the foot and inch are defined in metres, and the mile is 5280 feet, 5280 ×
     * 0.3048 = 1609.344.
     */
    public static final double METERS_PER_FOOT = 0.3048;
    public static final double METERS_PER_INCH = 0.0254;
    public static final double METERS_PER_MILE = 1609.344;
    public static final double SECONDS_PER_HOUR = 3600.0;

    public static double feetToMeter(double feet) {
        return feet * METERS_PER_FOOT;
    }

    public static double meterToFeet(double meters) {
        return meters / METERS_PER_FOOT;
    }

    public static double inchesToMeters(double inches) {
        return inches * METERS_PER_INCH;
    }

    public static double metersToInches(double meters) {
        return meters / METERS_PER_INCH;
    }

    public static double metersToMiles(double meters) {
        return meters / METERS_PER_MILE;
    }

    /**
     * One square foot is 0.3048 squared square metres.
     */
    public static double squareMetersToSquareFeet(double squareMeters) {
        // Example: 1 m² gives 1 / 0.09290304 ≈ 10.764 ft².
        return squareMeters / (METERS_PER_FOOT * METERS_PER_FOOT);
    }

    public static double metersPerSecondToKilometersPerHour(double metersPerSecond) {
        // Example: 10 m/s × 3600 / 1000 = 36 km/h.
        return metersPerSecond * SECONDS_PER_HOUR / 1000.0;
    }

    public static double metersPerSecondToMilesPerHour(double metersPerSecond) {
        // Example: 10 m/s × 3600 / 1609.344 ≈ 22.37 mph; milesPerHourToMetersPerSecond below
        // undoes it exactly.
        return metersPerSecond * SECONDS_PER_HOUR / METERS_PER_MILE;
    }

    public static double milesPerHourToMetersPerSecond(double milesPerHour) {
        return milesPerHour * METERS_PER_MILE / SECONDS_PER_HOUR;
    }

    public static double kilometersPerHourToMilesPerHour(double kilometersPerHour) {
        // Goes through metres: 36 km/h gives 36000 / 1609.344 ≈ 22.37 mph.
        return kilometersPerHour * 1000.0 / METERS_PER_MILE;
    }

    public static double radiansToDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    public static double degreesToRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /**
     * Reads a number typed by the user. Empty or unreadable text gives 0 instead of throwing.
     */
    public static double stringToDouble(String value) {
        // A typed 0 and unreadable text both give 0, so callers can't tell them apart.
        // Whitespace-only text trims to empty, fails to parse and also gives 0. parseDouble still
        // accepts forms such as "NaN" or "1e3".
        if (StringUtilities.isNullOrEmpty(value)) {
            return 0;
        }

        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
