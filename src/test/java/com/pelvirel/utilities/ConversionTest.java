package com.pelvirel.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The unit conversions behind what the screens show and what the controllers are fed. */
public class ConversionTest {

    private static final double EPS = 1e-9;

    @Test
    public void lengthsAndAreasConvertByExactFactors() {
        assertEquals(3.048, Conversion.feetToMeter(10), EPS);
        assertEquals(10, Conversion.meterToFeet(Conversion.feetToMeter(10)), EPS);
        assertEquals(0.3048, Conversion.inchesToMeters(12), EPS);
        assertEquals(20, Conversion.metersToInches(0.508), EPS);
        assertEquals(1, Conversion.metersToMiles(1609.344), EPS);
        assertEquals(10.763910417, Conversion.squareMetersToSquareFeet(1), 1e-8);
    }

    @Test
    public void typedNumbersThatDoNotParseCountAsZero() {
        assertEquals(12.5, Conversion.stringToDouble(" 12.5 "), EPS);
        assertEquals(0, Conversion.stringToDouble("."), EPS);
        assertEquals(0, Conversion.stringToDouble(""), EPS);
        assertEquals(0, Conversion.stringToDouble(null), EPS);
    }
}
