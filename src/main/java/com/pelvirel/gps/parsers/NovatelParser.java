/*
 * Extends the NMEA parser with handlers for '#'-prefixed receiver logs. parse looks up contents[0]
 * in its own handler map and returns this parser's position when the handler reports success, or
 * null otherwise. BESTPOSA fills time, coordinates, height, deviations, satellite count and
 * correction status, and turns the solution-type field into the fixed and terraStar flags.
 * BESTVELA fills speed and heading but reports failure, so its values reach callers only with the
 * next BESTPOSA result. A static flag makes the converged event fire once until
 * resetConvergedStatus clears it.
 */
package com.pelvirel.gps.parsers;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.gps.eventbus.TerraStarConvergedEvent;
import com.pelvirel.gps.helpers.GPSHelper;
import com.pelvirel.gps.mock.SGMockLocation;

import java.util.HashMap;
import java.util.Map;

public class NovatelParser extends NmeaParser {

    /**
     * This map is separate from the NMEA one; the inherited constructor still fills that map, so
     * the inherited parse(String) keeps working.
     */
    private static final Map<String, SentenceParser> sentenceParsers = new HashMap<>();

    /**
     * The flag is public and static, so all instances share the converged state.
     */
    public static boolean sHasTerraStarConverged = false;

    /**
     * Hides the inherited position field, so these handlers and the inherited parse(String) write
     * to different objects.
     */
    GPSPosition position = new GPSPosition();

    public NovatelParser() {
        sentenceParsers.put("#BESTPOSA", new BESTPOSA());
        sentenceParsers.put("#BESTVELA", new BESTVELA());
    }

    public GPSPosition parse(String[] contents) {
        String sentenceHeader = contents[0];

        // contents[0] must be one of the registered headers, because get returns null for any
        // other key.
        if(sentenceParsers.get(sentenceHeader).parse(contents, position)) {
            return position;
        } else {
            return null;
        }
    }

    class BESTPOSA implements SentenceParser {
        @Override
        public boolean parse(String[] contents, GPSPosition position) {
            // Rejects the log and leaves position unchanged unless GPSHelper.has6SignificantDigits
            // accepts both the latitude and the longitude text.
            if(!GPSHelper.has6SignificantDigits(contents[12]) || !GPSHelper.has6SignificantDigits(contents[13])){
                return false;
            }

            // The cast to long drops any fraction. Non-numeric text here, or in the satellite
            // field, throws, unlike the fields read through parseFloatData.
            position.time = (long)Double.parseDouble(contents[6]);
            position.correction = parseTerraStarStatus(contents[11]);
            position.lat = Double.parseDouble(contents[12]);
            position.lon = Double.parseDouble(contents[13]);
            position.satelliteCount = Integer.valueOf(contents[23]);

            position.altitude = parseFloatData(contents[14]);

            position.lonStdDev = parseFloatData(contents[17]);
            position.latStdDev = parseFloatData(contents[18]);

            SGMockLocation.mockLocationIfEnabled(position);

            return true;
        }

        /**
         * Maps the solution-type text, ignoring case, to a label and flags: PPP and PPP_BASIC are
         * fixed TerraStar, the two converging states are unfixed TerraStar, WAAS is fixed without
         * TerraStar, and anything else becomes NONE. The flags go on the enclosing parser's
         * position field, not on the parse argument.
         */
        private String parseTerraStarStatus(String status) {
            if ("PPP".equalsIgnoreCase(status)) {
                position.fixed = true;
                position.terraStar = true;

                // The sticky event is posted only on the first PPP result since start-up or since
                // the last resetConvergedStatus.
                if ( !NovatelParser.sHasTerraStarConverged ) {
                    NovatelParser.sHasTerraStarConverged = true;
                    ApplicationBus.getEventBus().postSticky(new TerraStarConvergedEvent());
                }

                return "TerraStar-C Converged";
            } else if ("PPP_CONVERGING".equalsIgnoreCase(status)) {
                position.fixed = false;
                position.terraStar = true;
                return "TerraStar-C Converging";
            } else if ("PPP_BASIC_CONVERGING".equalsIgnoreCase(status)) {
                position.fixed = false;
                position.terraStar = true;
                return "TerraStar-L Converging";
            } else if ("PPP_BASIC".equalsIgnoreCase(status)) {
                position.fixed = true;
                position.terraStar = true;
                return "TerraStar-L Converged";
            } else if ("WAAS".equalsIgnoreCase(status)) {
                position.fixed = true;
                position.terraStar = false;
                return "WAAS";
            } else {
                position.fixed = false;
                position.terraStar = false;
                return "NONE";
            }
        }
    }

    /**
     * Clearing the flag lets the next PPP result post the event again.
     */
    public static void resetConvergedStatus() {
        NovatelParser.sHasTerraStarConverged = false;
    }

    // #BESTVELA
    class BESTVELA implements SentenceParser {
        @Override
        public boolean parse(String[] contents, GPSPosition position) {
            // Fields 14 and 15 go through the float parser, which returns zero on error.
            position.velocity = parseFloatData(contents[14]);
            position.dir = parseFloatData(contents[15]);

            SGMockLocation.mockLocationHeading(position);

            // Returning false makes parse return null for velocity logs, even though speed and
            // heading are already written to position.
            return false;
        }
    }
}
