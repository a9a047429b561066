/*
 * Checks that the cloud's work orders appear in the list and as map markers after a sync, and that
 * a sync after the screen pauses and resumes adds markers for new work. The map helper finds the
 * MapView inside the fragment in contentFrame, requests its GoogleMap and waits for the callback;
 * titles reads the title of every marker on that map.
 */
package com.pelvirel.screens.workordersv1;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pelvirel.R;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.screens.sites.SiteRig;
import com.pelvirel.testing.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The work orders the cloud holds for the user, synced and shown in the list and on the map. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersActivityTest {

    @Rule
    public final SiteRig rig = new SiteRig(FreshApp.OPERATOR, false);

    @Test
    public void theCloudsWorkOrdersShowInTheListAndOnTheMapAfterASync() throws Exception {
        rig.addWorkOrder(rig.rows, -1);
        // A second work order, added directly through the field data on the lawn path as a
        // spraying job dated a day earlier.
        rig.field.addWorkOrder(rig.user, rig.site, null, rig.lawn, ProductType.SMART_APPLY.getNumericValue(),
                Instant.now().minus(1, ChronoUnit.DAYS).toString());
        ActivityController<WorkOrdersActivity> controller = Robolectric.buildActivity(WorkOrdersActivity.class).setup();
        WorkOrdersActivity activity = controller.get();
        WorkOrdersScreen.sync(activity);
        assertEquals(List.of("East rows", "Front lawn"), WorkOrdersScreen.names(activity));

        // On the map view the list is filled later, so the test waits for its adapter to hold both
        // work orders before reading the markers.
        activity.onMapOptionSelected();
        ListView mapList = activity.findViewById(R.id.list_work_orders);
        FreshApp.waitUntil(() -> mapList.getAdapter() != null && mapList.getAdapter().getCount() == 2);
        assertEquals(List.of("East rows", "Front lawn"), titles(activity));

        // Back from another screen, the map shows what the next sync brings.
        controller.pause().resume();
        rig.addWorkOrder(rig.addPath("West rows"), -2);
        WorkOrdersScreen.sync(activity);
        // The new work order leads both the markers and the list.
        assertEquals(List.of("West rows", "East rows", "Front lawn"), titles(activity));
    }

    private static List<String> titles(WorkOrdersActivity activity) throws Exception {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(activity).getContent().getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static GoogleMap map(WorkOrdersActivity activity) throws Exception {
        // A one-element array lets the map callback hand the GoogleMap out to this method.
        GoogleMap[] map = new GoogleMap[1];
        MapView view = (MapView) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame)
                .getChildFragmentManager().findFragmentById(R.id.map).getView();
        view.getMapAsync(googleMap -> map[0] = googleMap);
        FreshApp.waitUntil(() -> map[0] != null);
        return map[0];
    }
}
