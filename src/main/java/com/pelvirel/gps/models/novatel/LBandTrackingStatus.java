/*
 * Reports L-band lock from a list of tracking entries. An entry counts as locked only when its
 * status is exactly "00c2", and the match is case-sensitive. A null list means not locked and
 * gives empty strings. The text getters use the first locked entry they find.
 */
package com.pelvirel.gps.models.novatel;

import android.util.Log;

import com.pelvirel.helpers.FormatHelper;

import java.util.List;

public class LBandTrackingStatus {
    public List<LBandEntry> entries;

    public boolean isLocked() {
        if (entries == null) {
            return false;
        }

        for (LBandEntry entry : entries) {
            if (checkStatusForLock(entry)) {
                return true;
            }
        }

        return false;
    }

    protected boolean checkStatusForLock(LBandEntry entry) {
        // Tracking status that indicates LOCKED status
        if ("00c2".equals(entry.status)) {
            return true;
        }

        return false;
    }

    public String getStatusText() {
        if (entries == null) {
            return "";
        }

        for (LBandEntry entry : entries) {
            if (checkStatusForLock(entry)) {
                // For example, a name of "25E", a ratio of "42.5" and a lock time of "120" give
                // "25E 42.5 120".
                return entry.name + " " + entry.carrierToNoiseDensityRatio + " " + entry.lockTime;
            }
        }

        return "";
    }

    public String getCarrierToNoiseDensityRatio() {
        if (entries == null) {
            return "";
        }

        for (LBandEntry entry : entries) {
            if (checkStatusForLock(entry)) {
                try {
                    // A ratio that will not parse is logged, and the loop moves on to the next
                    // locked entry. If no locked entry parses, the result is "".
                    double cnr = Double.parseDouble(entry.carrierToNoiseDensityRatio);
                    String formattedDouble = FormatHelper.formatToTwoDigits(cnr);
                    return String.valueOf(formattedDouble);
                } catch (Exception ex) {
                    Log.e("LBandTrackingStatus", "NumberFormatException- "+ ex.getLocalizedMessage());
                }
            }
        }

        return "";
    }
}
