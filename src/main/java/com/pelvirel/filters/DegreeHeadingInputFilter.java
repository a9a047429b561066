/*
 * Rejects any edit to a text field unless the whole resulting text parses as an integer within the
 * configured bounds. The bounds may be given in either order. Because an empty result fails to
 * parse, deleting the last character is also rejected.
 */
package com.pelvirel.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class DegreeHeadingInputFilter implements InputFilter {

    private int min, max;

    public DegreeHeadingInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        try {
            // Builds the text as it would be after the edit, replacing dst[dstart, dend) with
            // src[start, end); "3" then "5" becomes 35.
            int input = Integer.parseInt(dst.subSequence(0, dstart).toString()
                    + src.subSequence(start, end).toString()
                    + dst.subSequence(dend, dst.length()).toString());
            // Returning null accepts the edit unchanged, and the empty string returned below drops
            // the inserted text.
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int first, int second, int value) {
        // Inclusive in both orders, so (0, 360) and (360, 0) both accept 0 through 360, and equal
        // bounds accept only that single value.
        return second > first ? value >= first && value <= second : value >= second && value <= first;
    }

}
