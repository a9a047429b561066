package com.pelvirel.helpers;

import android.text.TextUtils;
import android.util.Log;

import com.pelvirel.utilities.StringUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class TimeHelper {
    /**
     * Returns the date retrieved from the timestamp. If it could not be
     * parsed, returns null
     *
     * @param timestamp the timestamp in UTC format
     * @return the date form the given date string or null if it cannot be parsed
     */
    public static Date getUTCDateFromTimestamp(String timestamp) {
        if (StringUtilities.isNullOrEmpty(timestamp)) {
            return null;
        }

        // Accepts ISO 8601 dates with or without time and offset; parse failures are logged and
        // give null.
        DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
        try {
            DateTime dateTime = parser.parseDateTime(timestamp);
            return dateTime.withZone(DateTimeZone.UTC).toDate();
        } catch (Exception e) {
            Log.w("TimeHelper", "There was a problem parsing the given UTC date string: " + timestamp);
            return null;
        }
    }

    /**
     * Get the date from an RFC 1123 date string
     *
     * @param rfc1123Date the date in RFC 1123 format to be parsed
     * @return null or the date from the value
     */
    public static Date getRFC1123Date(String rfc1123Date) {
        if (TextUtils.isEmpty(rfc1123Date)) {
            return null;
        }

        try {
            // The literal 'GMT' means only GMT-suffixed strings parse, read as UTC; US locale
            // fixes English day and month names.
            String date = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
            return DateTimeFormat.forPattern(date).withZoneUTC().withLocale(Locale.US).parseDateTime(rfc1123Date).toDate();
        } catch (Exception e) {
            Log.e("TimeHelper", "There was a problem parsing the given timestamp: " + rfc1123Date, e);
        }

        return null;
    }

    /**
     * Get UTC current date.
     *
     * @return the date
     */
    public static Date getUtcCurrentDate() {
        return getCalendarUTC().getTime();
    }

    /**
     * Returns the given date in timestamp format: yyyy-MM-dd'T'HH:mm:ss.SSSZZ
     *
     * @param date the date to convert to a timestamp
     * @return the timestamp in yyyy-MM-dd'T'HH:mm:ss.SSSZZ
     */
    public static String getTimestamp(Date date) {
        try {
            if (date == null) {
                return "";
            } else {
                DateTime dateTime = new DateTime(date);
                // Output is ISO 8601 in UTC, for example 2020-01-02T03:04:05.000Z.
                return dateTime.withZone(DateTimeZone.UTC).toString();
            }
        } catch (Exception e) {
            Log.w("TimeHelper", "There was a problem parsing a date");
            return "";
        }
    }

    /**
     * Get UTC Calendar instance.
     * @return a calendar set in UTC.
     */
    public static Calendar getCalendarUTC() {
        // The instant is the current one; only the zone for field reads becomes UTC.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        return c;
    }

    /**
     * Get a formatted string of the given date.
     * @param date - date to be formatted
     * @return - formatted string
     */
    public static String getFormattedDate(Date date) {
        // Default locale and zone apply; a null date throws.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        return simpleDateFormat.format(date);
    }

    public static int getDaysDifference(Date releaseDate, Date installedDate) {
        // Dates are taken in the default zone before counting whole days; negative or zero
        // differences return 0.
        LocalDate startDate = new LocalDate(releaseDate);
        LocalDate endDate = new LocalDate(installedDate);
        Days d = Days.daysBetween(startDate, endDate);
        int days = d.getDays();
        return days <= 0 ? 0 : days;
    }

    /**
     * Gets the map creation date from the given version. If something goes wrong, returns null
     * @param mapVersion The version as a string in yymmdd form
     * @return A date representing the map creation date
     */
    public static Date getFormattedDateYYMMDD(String mapVersion) {
        // Two-digit years are placed within 80 years before and 20 after now; a null version
        // throws rather than returning null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        try {
            return sdf.parse(mapVersion);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFormattedDateMMDDYYYY(Date date) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                return simpleDateFormat.format(date);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
