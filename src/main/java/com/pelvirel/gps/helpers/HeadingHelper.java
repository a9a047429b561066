package com.pelvirel.gps.helpers;

public class HeadingHelper {

    /**
     * Compute difference between two compass headings.
     * @param heading Value in degrees, between -180 and 360
     * @param prevHeading Value in degrees, between -180 and 360
     * @return Return value in degrees, between -180 and 180
     */
    public static double calculateHeadingChange(double heading, double prevHeading) {

        // Adjust any negative compass heading to positive to calculate differences
        double headingToCalculate =  heading < 0 ? heading + 360 : heading;

        // Adding 180 and 360 before the modulo keeps the operand non-negative; e.g. 10 and 350
        // give (10-350+540)%360-180 = 20.
        double diff = (headingToCalculate - prevHeading + 180 + 360) % 360 - 180;
        return diff;
    }

    public static double normalizeDegrees(double degrees) {
        // The double modulo maps negative input into 0..360 first; e.g. -190 becomes 170, and 270
        // becomes -90.
        double normalizedDegrees = (degrees % 360 + 360) % 360;
        if (normalizedDegrees > 180) {
            normalizedDegrees = normalizedDegrees - 360;
        }
        return normalizedDegrees;
    }
}
