/*
 * compare walks both names with separate indexes, because a digit run in one name may be longer
 * than the run it is compared with. digitRunEnd finds where each run stops, stripLeadingZeros
 * prepares the runs, and compareNumbers orders them.
 */
package com.pelvirel.utilities;

import java.util.Comparator;

/**
 * Natural order for names: runs of digits compare by their number and the text between them
 * without regard to case, so "Site 2" comes before "Site 10" and "row 3" before "Row 4".
 * Names that only differ in case or leading zeros fall back to plain string order.
 */
public class AlphaNumericComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        int i = 0;
        int j = 0;

        while (i < first.length() && j < second.length()) {
            char a = first.charAt(i);
            char b = second.charAt(j);

            // A digit against a letter is compared as characters, which puts digits before
            // letters.
            if (Character.isDigit(a) && Character.isDigit(b)) {
                int endA = digitRunEnd(first, i);
                int endB = digitRunEnd(second, j);
                int comparison = compareNumbers(first.substring(i, endA), second.substring(j, endB));
                if (comparison != 0) {
                    return comparison;
                }
                // The indexes jump past runs of different lengths. For "x007y" and "x7z" they move
                // to 4 and 2, and y is then compared with z.
                i = endA;
                j = endB;
            } else {
                int comparison = Character.compare(Character.toLowerCase(a), Character.toLowerCase(b));
                if (comparison != 0) {
                    return comparison;
                }
                i++;
                j++;
            }
        }

        // The shorter name is a prefix of the other and comes first.
        int remaining = (first.length() - i) - (second.length() - j);
        if (remaining != 0) {
            return remaining;
        }

        // Only reached for names that are equal in this order, such as "Site 02" and "Site 2",
        // where plain string order puts "Site 02" first.
        return first.compareTo(second);
    }

    private static int digitRunEnd(String value, int start) {
        int end = start;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * Compares two digit runs by value without parsing, so runs longer than a long still order
     * correctly: leading zeros are dropped, then the longer run is the bigger number.
     */
    private static int compareNumbers(String a, String b) {
        String numberA = stripLeadingZeros(a);
        String numberB = stripLeadingZeros(b);
        if (numberA.length() != numberB.length()) {
            return numberA.length() - numberB.length();
        }
        return numberA.compareTo(numberB);
    }

    private static String stripLeadingZeros(String digits) {
        int start = 0;
        // Stops before the last digit, so "000" becomes "0" rather than an empty string.
        while (start < digits.length() - 1 && digits.charAt(start) == '0') {
            start++;
        }
        return digits.substring(start);
    }
}
