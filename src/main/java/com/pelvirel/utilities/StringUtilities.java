/*
 * Normalises sprayer device names and tests strings for blank content. getSprayerShortName strips
 * the sprayer prefix and the last underscore suffix, and getSprayerFullName puts a short name back
 * between that prefix and an existing name's suffix.
 */
package com.pelvirel.utilities;

public class StringUtilities {
    public static final String BLANK = "";

    /**
     * Trims first, so a string of only spaces counts as empty, as do "" and null.
     */
    public static boolean isNullOrEmpty(String stringToCheck) {
        return stringToCheck == null || BLANK.equals(stringToCheck.trim());
    }

    public static String getSprayerShortName(String sprayerFullName) {
        if (sprayerFullName != null && sprayerFullName.length() > 0) {
            String capitalize = sprayerFullName.toUpperCase();
            // The pattern matches "SGS_SPRAYER" only at the start, or "SPRAYER" anywhere, and only
            // the first match is removed.
            String removal = capitalize.replaceFirst("^SGS_SPRAYER|SPRAYER", "");
            if (removal.length() > 0 && removal.startsWith("_")) {
                removal = removal.replaceFirst("_", "");
            }

            // Cuts at the last underscore: "sgs_sprayer_north_01" becomes "_NORTH_01", then
            // "NORTH_01", then "NORTH". With no underscore left, the uppercased input is returned,
            // so "SPRAYER_A" stays "SPRAYER_A".
            if (removal.length() > 0 && removal.lastIndexOf("_") != -1) {
                return removal.substring(0, removal.lastIndexOf("_"));
            } else {
                return capitalize;
            }
        }

        return "";
    }

    public static String getSprayerFullName(String originalSprayerFullName, String truncatedSprayName) {
        if (truncatedSprayName != null && truncatedSprayName.length() > 0) {
            String capitalize = truncatedSprayName.toUpperCase();
            String removal = capitalize.replaceFirst("^SGS_SPRAYER|SPRAYER", "");
            if (removal.length() > 0 && removal.startsWith("_")) {
                removal = removal.replaceFirst("_", "");
            }

            // Reuses the original's tail from its last underscore, so original
            // "SGS_SPRAYER_NORTH_01" with truncated "south" gives "SGS_SPRAYER_SOUTH_01". A null
            // original with a non-empty truncated name throws NullPointerException.
            int pos = originalSprayerFullName.lastIndexOf("_");
            if (removal.length() > 0 && pos != -1) {
                return "SGS_SPRAYER_" + removal + originalSprayerFullName.substring(pos);
            }
        }

        return originalSprayerFullName;
    }
}
