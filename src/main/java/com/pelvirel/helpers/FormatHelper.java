package com.pelvirel.helpers;

import com.pelvirel.greendao.User;
import com.pelvirel.utilities.Conversion;

import java.text.DecimalFormat;

/**
 * Static helpers that turn numbers into display strings, choosing units from the user's unit
 * setting.
 */
public class FormatHelper {
	/**
	 * FormatHelper
	 * a class that formats output of data
	 * --------------------------------------------------------------------
	 * CONSTANTS
	 * --------------------------------------------------------------------
	 */
	private static final String TAG = FormatHelper.class.getSimpleName();
	public static final String FORMAT_TWODIGITS 	= "%.2f";
	public static final String FORMAT_SIX_DIGITS 	= "%.6f";
	public static final String FORMAT_THREE_DIGITS 	= "%.3f";

	private static final String METRIC 				= "METRIC";
	public static final String IMPERIAL				= "IMPERIAL";
	
	/**
	 * formats a double with 3 digits after the decimal point
	 * @param value
	 * @return value.3
	 */
	public static String formatToThreeDigits(double value, String unit) {
		String finalValue = "";
		// String.format uses the default locale, so the decimal separator may be a comma.
		String format = String.format(FORMAT_THREE_DIGITS, value);
		finalValue = format + " " + unit;
		return finalValue;
	}
	/**
	 * formats a double with 2 digits after the decimal point
	 * @param value
	 * @return value.2
	 */
	public static String formatToTwoDigits(double value) {
		String finalValue = "";
		String format = String.format(FORMAT_TWODIGITS, value);
		finalValue = format;
		return finalValue;
	}

	/*
	* Formats decimal but removes trailing zeros.
	 */

	public static String formatDecimalStripingZeros(double value) {
		// "#.#" keeps at most one fraction digit, with DecimalFormat's HALF_EVEN rounding. For
		// example, 3.0 gives "3" and 2.25 gives "2.2".
		String format = "#.#";
		DecimalFormat df = new DecimalFormat(format);
		return df.format(value);
	}

	/**
	 * formats a double with 6 digits after the decimal
	 * point
	 * @param value
	 * @return value.6
	 */
	public static String formatToSixDigits(double value) {
		String finalValue = "";
		String format = String.format(FORMAT_SIX_DIGITS, value);
		finalValue = format;
		return finalValue;
	}

	/**
	 *  Takes Kilometers per hour and formats it to either MPH or KM/H. 2 digits included.
	 */
	public static String getSpeedDisplayText(User user, Double kph){
		// A null user or null value gives null, not an empty string.
		if (user == null || kph == null) {
			return null;
		}

		String displayText;

		// Only "IMPERIAL" in any letter case selects imperial; every other value falls through to
		// metric.
		if (user.getUnitOfMeasurement().toUpperCase().equals(IMPERIAL)){
			Double mph = Conversion.kilometersPerHourToMilesPerHour(kph);
			// Imperial speed is rounded down, while metric speed is rounded to nearest.
			mph = RoundHelper.roundDownToTwoDecimals(mph);
			// Double.toString drops trailing zeros, so 5.10 shows as "5.1" rather than "5.10".
			displayText =  Double.toString(mph) + " MPH";
		} else {
			Double roundKph = RoundHelper.roundToTwoDecimals(kph);
			displayText = Double.toString(roundKph) + " Km/H";
		}

		return displayText;
	}

	/**
	 *  Takes Meters and formats it to either Miles or Meters. 2 digits included.
	 */
	public static String getDistanceDisplayText(User user, Double meters){
		if (user == null || meters == null) {
			return null;
		}

		String displayText;

		if (user.getUnitOfMeasurement().toUpperCase().equals(IMPERIAL)){
			Double miles = Conversion.metersToMiles(meters);
			miles = RoundHelper.roundToTwoDecimals(miles);
			displayText =  Double.toString(miles) + " Miles";
		} else {
			Double roundMeters = RoundHelper.roundToTwoDecimals(meters);
			displayText = Double.toString(roundMeters) + " Meters";
		}

		return displayText;
	}

	/**
	 *  Takes Meters and formats it to either Inches or Meters. 2 digits included.
	 */
	public static String getMeasurementDisplayText(User user, Double meters){
		if (user == null || meters == null) {
			return null;
		}

		String displayText;

		if (user.getUnitOfMeasurement().toUpperCase().equals(IMPERIAL)){
			Double inches = Conversion.metersToInches(meters);
			// Both branches of this method round down, unlike the distance and area methods.
			inches = RoundHelper.roundDownToTwoDecimals(inches);
			displayText =  Double.toString(inches) + " Inches";
		} else {
			Double roundMeters = RoundHelper.roundDownToTwoDecimals(meters);
			displayText = Double.toString(roundMeters) + " Meters";
		}

		return displayText;
	}

	/**
	 *  Takes Square Meters and formats it to either Square Feet or Square Meters. 2 digits included.
	 */
	public static String getAreaDisplayText(User user, Double squareMeters){
		if (user == null || squareMeters == null) {
			return null;
		}

		String displayText;

		if (user.getUnitOfMeasurement().toUpperCase().equals(IMPERIAL)){
			Double squareFeet = Conversion.squareMetersToSquareFeet(squareMeters);
			squareFeet = RoundHelper.roundToTwoDecimals(squareFeet);
			displayText =  Double.toString(squareFeet) + " Sq. Feet";
		} else {
			Double roundSquareMeters = RoundHelper.roundToTwoDecimals(squareMeters);
			displayText = Double.toString(roundSquareMeters) + " Sq. Meters";
		}

		return displayText;
	}
}
