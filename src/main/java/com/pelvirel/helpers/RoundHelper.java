/*
 * Rounds doubles to a fixed number of decimals, either through BigDecimal with half-up rounding or
 * by scaling with a power of ten.
 */
package com.pelvirel.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundHelper {

    public static double roundToTwoDecimals(double value) {
        return roundTo(value, 2);
    }

    public static double roundDownToTwoDecimals(double value) {
        return roundTo(value, 2);
    }

    public static double roundToOneDecimals(double value) {
        return roundTo(value, 1);
    }

    public static double roundToFourDecimals(double value) {
        return roundTo(value, 4);
    }

    /**
     * BigDecimal(double) keeps the exact binary value. So 2.675, which is stored slightly below
     * that, becomes 2.67 rather than 2.68.
     */
    private static double roundTo(double value, int digits) {
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundDownToSixDecimals(double numToRound) {
        // 10e5 is one million. So 1.2345678 becomes 1234567.8, floors to 1234567, and returns
        // 1.234567.
        numToRound = numToRound * 10e5;
        return Math.floor(numToRound) / 10e5;
    }

    public static double clipToSixDecimals(double numToRound) {
        numToRound = numToRound * 10e5;
        // Math.round on the same scaling turns 1.2345678 into 1.234568.
        return Math.round(numToRound) / 10e5;
    }

    public static double roundDownToSevenDecimals(double numToRound) {
        // 10e6 is ten million, which keeps seven decimals.
        numToRound = numToRound * 10e6;
        return Math.floor(numToRound) / 10e6;
    }
}
