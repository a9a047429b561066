/*
 * Checks the length, area and speed conversions with worked values, and checks that typed numbers
 * which do not parse count as zero.
 */
package com.pelvirel.utilities;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.helpers.SpeedHelper;

import org.junit.Test;

/** The unit conversions behind what the screens show and what the controllers are fed. */
public class ConversionTest {

    /**
     * Tolerance for results that are exact except for floating-point rounding.
     */
    private static final double EPS = 1e-9;

    @Test
    public void lengthsAndAreasConvertByExactFactors() {
        // 10 ft × 0.3048 m/ft = 3.048 m. The next line converts that back and must give exactly
        // 10.
        assertEquals(3.048, Conversion.feetToMeter(10), EPS);
        assertEquals(10, Conversion.meterToFeet(Conversion.feetToMeter(10)), EPS);
        assertEquals(0.3048, Conversion.inchesToMeters(12), EPS);
        // 0.508 m ÷ 0.0254 m per inch = 20 inches.
        assertEquals(20, Conversion.metersToInches(0.508), EPS);
        assertEquals(1, Conversion.metersToMiles(1609.344), EPS);
        // A looser tolerance, because the expected value is written to only nine decimals.
        assertEquals(10.763910417, Conversion.squareMetersToSquareFeet(1), 1e-8);
    }

    @Test
    public void typedNumbersThatDoNotParseCountAsZero() {
        assertEquals(12.5, Conversion.stringToDouble(" 12.5 "), EPS);
        // A lone dot, an empty string and null all give 0 instead of throwing.
        assertEquals(0, Conversion.stringToDouble("."), EPS);
        assertEquals(0, Conversion.stringToDouble(""), EPS);
        assertEquals(0, Conversion.stringToDouble(null), EPS);
    }

    @Test
    public void theHighestSpeedInMetersPerSecondIsKeptInKilometersPerHour() {
        AutoSteerResults results = new AutoSteerResults();
        results.currentPosition = new LatLng(45, -93);
        SpeedHelper.logMaxSpeed(results, 2.0);
        SpeedHelper.logMaxSpeed(results, 3.0);
        SpeedHelper.logMaxSpeed(results, 2.5);
        // The speeds 2.0, 3.0 and 2.5 m/s give a highest speed of 3.0 m/s, and 3.0 × 3.6 = 10.8
        // km/h. The later 2.5 does not lower it.
        assertEquals(10.8, results.mMaxSpeed.speed, EPS);
    }
}
