/*
 * Formats a count of seconds as HH:MM:SS, so 3725 gives 01:02:05; hours do not wrap at 24.
 */
package com.pelvirel.helpers;

public class DurationFormatter {

    public static String formatDuration(int duration){
        int second = duration % 60;
        int minute = duration / 60;
        int hour = minute / 60;
        minute = minute % 60;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
