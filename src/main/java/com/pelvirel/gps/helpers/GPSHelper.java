/*
 * Static checks and adjustments for GPS coordinates: counting decimal places, padding values that
 * have too few, and rejecting empty positions.
 */
package com.pelvirel.gps.helpers;

import android.util.Log;

import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.helpers.RoundHelper;

import java.math.BigDecimal;

public class GPSHelper {
    public static boolean has6SignificantDigits(String string) {

        boolean isGoodLocation = false;

        // Strings with a leading zero, including "-0", are logged and rejected before parsing. A
        // non-numeric string makes the BigDecimal constructor throw NumberFormatException.
        if (string.startsWith("0") || string.startsWith("-0")) {
            Log.e("BAD GPS", string);
        } else {
            BigDecimal bigDecimal = new BigDecimal(string);
            // Trailing zeros are stripped, so "45.1234560" has scale 6 and passes, while
            // "45.12345" has scale 5 and fails. The max clamps negative scales, such as "100"
            // becoming 1E+2, to 0.
            int scale = Math.max(0, bigDecimal.stripTrailingZeros().scale());
            isGoodLocation = scale >= 6;
        }

        return isGoodLocation;
    }

    public static double enforce6SignificantDigits(double coord) {
        double newCoord;

        BigDecimal bigDecimal = new BigDecimal(String.valueOf(coord));
        int scale = Math.max(0, bigDecimal.stripTrailingZeros().scale());

        // Pad coordinates with fewer than six decimals before rounding down
        if (scale < 6) {
            // For example, 45.5 becomes about 45.500002, which gives it a nonzero sixth decimal
            // before the RoundHelper call.
            newCoord = coord + .000002;
        } else {
            newCoord = coord;
        }

        return RoundHelper.roundDownToSixDecimals(newCoord);
    }

    public static boolean isValidLocation(NmeaParser.GPSPosition position) {
        // Only the exact (0, 0) pair counts as invalid, so a fix with just one coordinate equal to
        // zero is accepted.
        return position != null && (position.lat != 0 || position.lon != 0);
    }
}
