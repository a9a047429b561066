/*
 * Converts between an overlap distance in meters and a slider step from 0 to 6, where each step
 * adds 0.0254 m to a 0.14 m minimum.
 */
package com.pelvirel.path.helpers;

public class OverlapHelper {

    public static final double MIN_OVERLAP_METERS = 0.14;
    public static final double OVERLAP_INCREMENT_METERS = 0.0254;
    public static final int OVERLAP_SLIDER_MIN = 0;
    public static final int OVERLAP_SLIDER_MAX = 6;
    public static final int OVERLAP_SLIDER_DEFAULT = 2;

    public int getSliderOverlapValue(double overlapInMeters) {
        // Rounds to the nearest step and then clamps it. For example, 0.1908 m gives exactly 2,
        // while 0.5 m gives about 14.17, which rounds to 14 and is clamped to 6.
        double slider = Math.round((overlapInMeters - MIN_OVERLAP_METERS) / OVERLAP_INCREMENT_METERS);
        if (slider < OVERLAP_SLIDER_MIN)
            slider = OVERLAP_SLIDER_MIN;
        else if (slider > OVERLAP_SLIDER_MAX)
            slider = OVERLAP_SLIDER_MAX;

        return (int) slider;
    }

    /**
     * Inverse of getSliderOverlapValue, without clamping: step 6 gives 0.1524 + 0.14 = 0.2924 m.
     */
    public double calculateOverlap(int sliderOverlapValue) {
        return (sliderOverlapValue * OVERLAP_INCREMENT_METERS) + MIN_OVERLAP_METERS;
    }

}
