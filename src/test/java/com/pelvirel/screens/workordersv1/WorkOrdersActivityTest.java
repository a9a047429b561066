package com.pelvirel.screens.workordersv1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pelvirel.R;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.screens.sites.SiteRig;
import com.pelvirel.testing.FreshApp;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The work orders the cloud holds for the user, synced and shown in the list and on the map. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersActivityTest {

    private SiteRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SiteRig(FreshApp.OPERATOR);
        String yesterday = Instant.now().minus(1, ChronoUnit.DAYS).toString();
        rig.field.addWorkOrder(rig.user, rig.site, rig.rows, null, ProductType.SMART_CUT.getNumericValue(), yesterday);
        rig.field.addWorkOrder(rig.user, rig.site, null, rig.lawn, ProductType.SMART_APPLY.getNumericValue(), yesterday);
    }

    @After
    public void tearDown() {
        rig.dispose();
    }

    @Test
    public void theCloudsWorkOrdersShowInTheListAndOnTheMapAfterASync() throws Exception {
        WorkOrdersActivity activity = Robolectric.setupActivity(WorkOrdersActivity.class);
        // A manual sync is taken 10 s after the last one; the first counts from the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(activity).clickMenuItem(R.id.btn_sync);
        ListView list = activity.findViewById(R.id.list_work_orders);
        FreshApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, ApplicationBus.getDaoSession().getWorkOrderDao().count());
        assertEquals("East rows", pathName(list, 0));
        assertEquals("Front lawn", pathName(list, 1));

        activity.onMapOptionSelected();
        ListView mapList = activity.findViewById(R.id.list_work_orders);
        FreshApp.waitUntil(() -> mapList.getAdapter() != null && mapList.getAdapter().getCount() == 2);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(activity).getContent().getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(List.of("East rows", "Front lawn"), titles);
    }

    private static String pathName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.txt_work_order_path)).getText().toString();
    }

    private static GoogleMap map(WorkOrdersActivity activity) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        MapView view = (MapView) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame)
                .getChildFragmentManager().findFragmentById(R.id.map).getView();
        view.getMapAsync(googleMap -> map[0] = googleMap);
        FreshApp.waitUntil(() -> map[0] != null);
        return map[0];
    }
}
