/*
 * Checks NmeaParser on GGA, RMC, GSA and VTG sentences. Only GGA yields a GPSPosition, with
 * ddmm.mmmm fields turned into signed decimal degrees and the fix flag taken from the quality
 * field. RMC and VTG return null but leave speed and course in the parser for the next GGA, so
 * state carries across parse calls on one instance.
 */
package com.pelvirel.gps.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The NMEA sentences of an external GPS as the app reads them: a GGA gives the fix, the other
 * sentences only add to it.
 */
public class NmeaParserTest {

    @Test
    public void ggaGivesTheFixInDecimalDegrees() {
        // 4807.038 N is 48 + 7.038/60 = 48.1173 degrees, and 01131.000 E is 11 + 31/60 ≈
        // 11.516666.
        NmeaParser.GPSPosition north = new NmeaParser().parse("$GPGGA,123519.000,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        assertEquals(48.1173, north.lat, 1e-6);
        assertEquals(11.516666, north.lon, 1e-6);
        assertTrue(north.fixed);
        assertEquals(8, north.satelliteCount);
        assertEquals(545.4f, north.altitude, 1e-3);

        // S and W make the result negative. 3352.5 gives -(33 + 52.5/60) = -33.875, and 15112.0
        // gives -(151 + 12/60) = -151.2.
        NmeaParser.GPSPosition south = new NmeaParser().parse("$GPGGA,123520.000,3352.500000,S,15112.000000,W,4,12,0.7,20.0,M,0.0,M,,*70");
        assertEquals(-33.875, south.lat, 1e-6);
        assertEquals(-151.2, south.lon, 1e-6);
    }

    @Test
    public void fixQualityZeroOrMissingIsNoFix() {
        NmeaParser parser = new NmeaParser();
        assertFalse(parser.parse("$GPGGA,123519.000,4807.038,N,01131.000,E,0,00,,545.4,M,46.9,M,,*4A").fixed);
        // An empty quality field reads as 0, so it also means no fix.
        NmeaParser.GPSPosition empty = parser.parse("$GPGGA,123519.000,4807.038,N,01131.000,E,,00,,545.4,M,46.9,M,,*7A");
        assertEquals(0, empty.quality);
        assertFalse(empty.fixed);
    }

    @Test
    public void otherSentencesGiveNoFixButTheirSpeedAndCourseGoWithTheNext() {
        NmeaParser parser = new NmeaParser();
        // The RMC speed 022.4 is in knots, as NMEA gives it, and the course 084.4 is in degrees.
        assertNull(parser.parse("$GPRMC,123519.000,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A"));
        assertNull(parser.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39"));

        NmeaParser.GPSPosition fix = parser.parse("$GPGGA,123519.000,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        // Knots times 0.514444 gives metres per second, so 22.4 kn is about 11.52 m/s.
        assertEquals(22.4f * 0.514444f, fix.velocity, 1e-4);
        assertEquals(84.4f, fix.dir, 1e-4);

        // VTG's true course 054.7 replaces the RMC course for the following GGA.
        assertNull(parser.parse("$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K*48"));
        assertEquals(54.7f, parser.parse("$GPGGA,123519.000,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47").dir, 1e-4);
    }
}
