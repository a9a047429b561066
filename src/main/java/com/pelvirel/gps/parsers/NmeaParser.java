/*
 * Turns NMEA text sentences into a running GPSPosition. parse strips the leading character, splits
 * on commas and hands the tokens to the handler registered under the first token. Each handler
 * writes only the fields its sentence carries into the one position object this parser holds, so
 * values build up across sentences. Only a GPGGA sentence makes parse return a position; every
 * other sentence updates state and returns null. Helpers turn the text fields into coordinates,
 * numbers and times, and most of them fall back to zero on malformed input.
 */
package com.pelvirel.gps.parsers;

import com.pelvirel.gps.mock.SGMockLocation;
import com.pelvirel.helpers.RoundHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NmeaParser
{
    /**
     * Reads an NMEA latitude of the form "ddmm.mmmm": the first two characters are degrees and the
     * rest are minutes divided by 60. For example, "4807.038" with "N" gives 48 + 7.038/60 =
     * 48.1173, and a hemisphere starting with "S" negates the result. Text shorter than two
     * characters makes subSequence throw.
     */
    static double Latitude2Decimal(String strDegree, String compass) {
        CharSequence minutesText = strDegree.subSequence(2, strDegree.length());
        CharSequence deg  = strDegree.subSequence(0, 2);

        double minutesInDegrees = parseDoubleData(minutesText.toString())/60;
        double decimalDegrees = parseDoubleData(deg.toString());

        decimalDegrees+=minutesInDegrees;

        if (compass.startsWith("S")) {
            decimalDegrees = -decimalDegrees;
        }

        return RoundHelper.roundDownToSixDecimals(decimalDegrees);
    }

    /**
     * Works like the latitude helper but takes three degree digits, "dddmm.mmmm". For example,
     * "01131.000" with "E" gives 11 + 31/60 ≈ 11.516667, and a hemisphere starting with "W"
     * negates it.
     */
    static double Longitude2Decimal(String strDegree, String compass) {
        CharSequence minutesText = strDegree.subSequence(3, strDegree.length());
        CharSequence deg = strDegree.subSequence(0, 3);

        double minutesInDegrees = parseDoubleData(minutesText.toString())/60;
        double decimalDegrees = parseDoubleData(deg.toString());

        decimalDegrees+=minutesInDegrees;

        if (compass.startsWith("W")) {
            decimalDegrees = -decimalDegrees;
        }

        return RoundHelper.roundDownToSixDecimals(decimalDegrees);
    }

    /// <summary>
    /// Parse float values from NMEA messages, always using dot and not
    /// comma as floating point separator. Malformed data yields zero.
    /// <summary>
    protected float parseFloatData(String txt) {
        try {
            return Float.parseFloat(txt);
        } catch(NumberFormatException e) {
            // We got bad data, return zero as a fall-back.
        }
        return 0.0f;
    }

    /**
     * Double.parseDouble also ignores the locale, so a dot is always the separator; empty or
     * malformed text yields 0.0.
     */
    private static double parseDoubleData(String txt) {
        try {
            return Double.parseDouble(txt);
        } catch(NumberFormatException e) {
            // We got bad data, return zero as a fall-back.
        }
        return 0.0;
    }

    /**
     * The pattern has only time-of-day fields, so the date defaults to the epoch day in GMT and
     * the result is milliseconds since midnight UTC. For example, "123519.000" gives 45,319,000.
     * Unparseable text prints the stack trace and returns 0.
     */
    private long parseNmeaDateTime(String nmeaDate) {
        SimpleDateFormat format = new SimpleDateFormat("HHmmss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(nmeaDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Contract for each sentence handler: it gets the comma-split tokens, with token 0 as the
     * header, and writes into the given position. parse ignores the boolean it returns.
     */
    interface SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position);
    }

    /**
     * A mutable fix snapshot; any field a sentence does not touch keeps the value left by earlier
     * sentences.
     */
    public static class GPSPosition implements Cloneable {
        public float accuracy;
        public float altitude;
        public float dir;
        public boolean fixed;
        public float latStdDev;
        public float lonStdDev;

        /**
         * Object.clone makes a field-by-field shallow copy, so the String fields refer to the same
         * immutable objects.
         */
        public GPSPosition clone() throws CloneNotSupportedException {
            return (GPSPosition)super.clone();
        }

        // position
        public double lat;
        public double lon;

        // gps info
        public int quality;
        public float velocity;
        public int satelliteCount;

        // terrastar info
        public long time;
        public String baseStation;
        public boolean terraStar;
        public String correction;

        public GPSPosition()
        {
            accuracy = 0;
            altitude = 0;
            dir = 0;
            fixed = false;
            latStdDev = 0;
            lonStdDev = 0;
            lat = 0;
            lon = 0;
            quality = 0;
            velocity = 0;
            satelliteCount = 0;
            time = 0;
            baseStation = "";
            terraStar = false;
            correction = "";
        }

        /**
         * Copies every field except latStdDev, lonStdDev and correction, which keep the Java
         * defaults of 0 and null in the copy.
         */
        public GPSPosition(GPSPosition rhs)
        {
            lat = rhs.lat;
            lon = rhs.lon;
            time = rhs.time;
            fixed = rhs.fixed;
            quality = rhs.quality;
            dir = rhs.dir;

            altitude = rhs.altitude;
            velocity = rhs.velocity;
            satelliteCount = rhs.satelliteCount;
            accuracy = rhs.accuracy;

            baseStation = rhs.baseStation;
            terraStar = rhs.terraStar;
        }

        public void updatefix()
        {
            // A quality of 0 or below leaves fixed false; any positive quality counts as fixed.
            fixed = quality > 0;
        }

        public String toString()
        {
            return String.format("POSITION: lat: %.11f, lon: %.11f, time: %d, Q: %d, dir: %f, alt: %f, vel: %f, latStdDev: %f, lonStdDev: %f", lat, lon, time, quality, dir, altitude, velocity, latStdDev, lonStdDev);
        }
    }

    /**
     * The map is static, so every NmeaParser instance shares it; each constructor call puts the
     * same five keys again and replaces the handlers of earlier instances.
     */
    private static final Map<String, SentenceParser> sentenceParsers;

    static {
        sentenceParsers = new HashMap<>();
    }

    /**
     * Every handler mutates this one object, and parse passes it on rather than a copy.
     */
    GPSPosition position = new GPSPosition();

    public NmeaParser() {
        sentenceParsers.put("GPGGA", new GPGGA());
        sentenceParsers.put("GPGLL", new GPGLL());
        sentenceParsers.put("GPRMC", new GPRMC());
        sentenceParsers.put("GPRMZ", new GPRMZ());
        sentenceParsers.put("GPVTG", new GPVTG());
    }

    public GPSPosition parse(String data) {
        // substring(1) drops the leading '$'. The "*hh" checksum stays attached to the last token,
        // and String.split drops trailing empty fields, so a sentence that ends in empty fields
        // yields fewer tokens.
        String[] tokens = data.substring(1).split(",");

        String headerToken = tokens[0];

        // Unknown headers are skipped, but the GPGGA check below still runs.
        if(sentenceParsers.containsKey(headerToken)) {
            sentenceParsers.get(headerToken).parse(tokens, position);

            SGMockLocation.mockLocationHeading(position);
        }

        // Only GPGGA yields a result, so values from RMC, VTG and the other sentences reach
        // callers through the next GPGGA return.
        if (data.startsWith("$GPGGA")) {
            return SGMockLocation.mockLocationIfEnabled(position);
        } else {
            return null;
        }
    }

    class GPGGA implements SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position) {
            position.time = parseNmeaDateTime(tokens[1]);
            position.lat = Latitude2Decimal(tokens[2], tokens[3]);
            position.lon = Longitude2Decimal(tokens[4], tokens[5]);
            // An empty quality field becomes 0; a non-numeric one makes Integer.parseInt throw,
            // unlike the float fields.
            position.quality = tokens[6].length()>0?Integer.parseInt(tokens[6]):0;
            // The satellite count goes through float parsing, so both "08" and "8.0" give 8.
            position.satelliteCount = (int)parseFloatData(tokens[7]);
            // Field 8 of GGA is the horizontal dilution of precision, which is stored here as
            // accuracy.
            position.accuracy = parseFloatData(tokens[8]);
            position.altitude = parseFloatData(tokens[9]);
            position.correction = "NONE";
            // This must run after quality is set, because fixed is derived from quality.
            position.updatefix();

            return true;
        }
    }

    class GPGLL implements SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position) {
            // GLL orders its fields as latitude, hemisphere, longitude, hemisphere and then time,
            // unlike GGA, where time comes first.
            position.lat = Latitude2Decimal(tokens[1], tokens[2]);
            position.lon = Longitude2Decimal(tokens[3], tokens[4]);
            position.time = parseNmeaDateTime(tokens[5]);

            return true;
        }
    }

    class GPRMC implements SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position) {
            position.time = parseNmeaDateTime(tokens[1]);
            // Knots times 0.514444 m/s per knot: for example, 10 knots becomes about 5.144 m/s.
            position.velocity = 0.514444f*parseFloatData(tokens[7]); // NOTE: This one outputs in m/s instead of knots
            // Course over ground in degrees.
            position.dir = parseFloatData(tokens[8]);

            return true;
        }
    }

    class GPRMZ implements SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position) {
            // Overwrites any altitude that GPGGA stored.
            position.altitude = parseFloatData(tokens[1]);

            return true;
        }
    }

    class GPVTG implements SentenceParser {
        public boolean parse(String[] tokens, GPSPosition position) {
            // Overwrites the course that GPRMC wrote.
            position.dir = parseFloatData(tokens[1]);

            return true;
        }
    }
}
