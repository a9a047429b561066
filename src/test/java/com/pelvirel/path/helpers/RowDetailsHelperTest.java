/*
 * Feeds getPathRows a plan map of clean-up passes, rows and one empty row. It then checks the key
 * order that comes back and the end points taken from each row's positions.
 */
package com.pelvirel.path.helpers;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.pelvirel.path.models.RowDetails;
import com.synerix.model.PlanRow;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import synerix.smartcutsampleapp.model.GeoPosition;

/** The planned rows as the map and the saved SmartGuide get them from the engine's plan. */
public class RowDetailsHelperTest {

    @Test
    public void rowsKeepTheEnginesOrderAndRowsWithoutPointsAreLeftOut() {
        // The engine's rows come sorted by their keys: clean-up passes, then rows across the field.
        Map<String, PlanRow> planRows = new TreeMap<>();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String key = String.format("cleanup.%03d", i);
            planRows.put(key, row(key, -22.9000, -47.0600, -22.9000, -47.0590));
            expected.add(key);
        }
        for (int i = 0; i < 14; i++) {
            // Zero padding keeps the TreeMap's text order equal to the numeric order; unpadded,
            // "row.10" would sort before "row.2".
            String key = String.format("row.%03d", i);
            double latitude = -22.9000 + i * 0.00003;
            planRows.put(key, row(key, latitude, -47.0600, latitude, -47.0590));
            expected.add(key);
        }
        // Sorts last and has no positions, so its absence from the result shows that empty rows
        // are dropped rather than kept with no ends.
        planRows.put("row.014", new PlanRow("row.014", ImmutableList.<GeoPosition>of()));

        Map<String, RowDetails> rows = new RowDetailsHelper().getPathRows(planRows);

        assertEquals(expected, new ArrayList<>(rows.keySet()));
        RowDetails third = rows.get("row.002");
        // row.002 lies at -22.9000 + 2 * 0.00003 = -22.89994. Its start and end come from the
        // first and last of its two positions.
        assertEquals(-22.89994, third.startingPoint.latitude, 1e-9);
        assertEquals(-47.0600, third.startingPoint.longitude, 1e-9);
        assertEquals(-47.0590, third.endingPoint.longitude, 1e-9);
        assertEquals(2, third.points.size());
    }

    private static PlanRow row(String key, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // GeoPosition takes longitude before latitude, the reverse of this helper's parameter
        // order.
        return new PlanRow(key, ImmutableList.of(new GeoPosition(startLongitude, startLatitude), new GeoPosition(endLongitude, endLatitude)));
    }
}
