/*
 * Formats the current local time with a fixed US locale, so the digits stay ASCII whatever the
 * device language, into a pattern that file names can hold.
 */
package com.pelvirel.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps for log files and for names made at the time of recording, such as a new boundary's
 * name or the start time of a replay.
 */
public class Logger {

    /**
     * Local time, sortable, and free of characters that file names can't hold, e.g.
     * "2024-03-05_14-07-09".
     */
    public static final String LOG_TIMESTAMP_FORMAT = "yyyy-MM-dd_HH-mm-ss";

    public static String getLogTimestamp() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe and no instance
        // is shared here.
        return new SimpleDateFormat(LOG_TIMESTAMP_FORMAT, Locale.US).format(new Date());
    }
}
