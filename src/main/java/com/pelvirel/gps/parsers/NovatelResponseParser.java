/*
 * Static helpers that read comma-split receiver responses at fixed indices past a header of
 * headerOffset fields and build version, TerraStar enablement, authorization-code and L-band
 * tracking objects. Most text fields have their double quotes stripped. Only parseAuthCodes guards
 * against bad input, by catching exceptions, and only parseLBandTrackingStatus bounds its reads,
 * by clamping the entry count to the array length.
 */
package com.pelvirel.gps.parsers;

import android.util.Log;

import com.pelvirel.gps.models.novatel.LBandEntry;
import com.pelvirel.gps.models.novatel.LBandTrackingStatus;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.gps.models.novatel.TerraStarStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NovatelResponseParser {
    static final String TAG = "NovatelResponseParser";

    /**
     * The number of header fields before the body, so body field n sits at index headerOffset + n.
     */
    static int headerOffset = 9;

    public static NovatelVersion parseVersion(String[] response) {
        NovatelVersion v = new NovatelVersion();
        // Body fields 2 to 8, in order: type, model, serial, hardware, software, boot version and
        // build date.
        v.type = response[headerOffset + 2].replace("\"", "");
        v.model = response[headerOffset + 3].replace("\"", "");
        v.psn = response[headerOffset + 4].replace("\"", "");
        v.hardwareVersion = response[headerOffset + 5].replace("\"", "");
        v.softwareVersion = response[headerOffset + 6].replace("\"", "");
        v.bootVersion = response[headerOffset + 7].replace("\"", "");
        v.buildDate = response[headerOffset + 8].replace("\"", "");
        return v;
    }

    public static TerraStarStatus parseTerraStarStatus(String[] response) {
        TerraStarStatus s = new TerraStarStatus();
        // An exact, case-sensitive match on body field 1; any other text means disabled.
        s.enabled = response[headerOffset + 1].equals("ENABLE");
        Log.i("TERRASTARENABLED?: ", ""+s.enabled);
        return s;
    }

    public static List<String> parseAuthCodes(String[] response) {
        List<String> list = null;
        try {
            // A 10-element response passes this check and then throws at response[10]; the catch
            // below logs it and returns null, which is also the result when the status is not
            // VALID.
            if (response.length > headerOffset) {
                if (response[10].trim().equals("VALID")) {
                    list = new ArrayList<>();
                    Pattern patt = Pattern.compile("\"([^\"]*)\"");
                    // Matching runs over Arrays.toString of the whole array, so every
                    // double-quoted text in any field becomes a code, with whitespace removed from
                    // each.
                    Matcher m = patt.matcher(Arrays.toString(response));
                    while (m.find()) {
                        list.add(m.group(1).replaceAll("\\s",""));
                    }
                }
            }
        } catch (Exception e) {Log.e(TAG, "Get gps auth code error -" + e.getLocalizedMessage()); }
        return list;
    }

    public static LBandTrackingStatus parseLBandTrackingStatus(String[] response) {
        // Body field 1 holds the declared entry count; each entry spans 16 fields, and the last
        // field read is entry field 11.
        int entryCount = Integer.parseInt(response[headerOffset + 1]);
        int lastEntryFields = response.length - headerOffset - 12;
        // The clamp keeps every read in bounds. With 37 fields, 37 - 9 - 12 = 16 allows 16/16 + 1
        // = 2 entries, whose last read is index 9 + 16 + 11 = 36. With 20 fields the negative
        // value allows none, and a negative declared count also becomes 0.
        int maxEntries = lastEntryFields < 0 ? 0 : lastEntryFields / 16 + 1;
        entryCount = Math.max(0, Math.min(entryCount, maxEntries));

        LBandTrackingStatus status = new LBandTrackingStatus();
        status.entries = new ArrayList<>(entryCount);

        for (int i = 0, currOffset = 0; i < entryCount; i++, currOffset += 16) {
            LBandEntry entry = new LBandEntry();
            entry.name = response[headerOffset + currOffset + 2].replace("\"", "");
            // The status field keeps its quotes, unlike the other entry fields.
            entry.status = response[headerOffset + currOffset + 6];
            entry.carrierToNoiseDensityRatio = response[headerOffset + currOffset + 9].replace("\"", "");
            entry.lockTime = response[headerOffset + currOffset + 11].replace("\"", "");

            status.entries.add(entry);
        }

        return status;
    }
}
