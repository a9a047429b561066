package com.pelvirel.nonautosteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelvirel.R;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.testing.FreshApp;
import com.pelvirel.testing.LocalData;
import com.pelvirel.testing.OperatorLoggedIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.time.Instant;
import java.util.Collections;

import standin.cloud.CloudData;
import standin.cloud.FieldData;

/** Guidance without autosteer: the vehicle on the map follows the tablet's own GPS. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowRxPlatformDependent.class)
public class NonAutoSteerActivityTest {

    @Rule
    public final OperatorLoggedIn app = new OperatorLoggedIn();

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(1.5f);
        location.setAccuracy(2f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The vehicle's marker (MapHelper.getMachineMarker), or null. */
    private static Marker vehicle(GoogleMap map) {
        for (Marker marker : map.getContent().getMarkers()) {
            if ("Current Location".equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private Site site;
    private Path path;
    private WorkOrder workOrder;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SprayingRig.bluetoothService();
        site = LocalData.site("North", true);
        path = LocalData.path(site, 1, 1, true);
        File alg = File.createTempFile("path", ".alg");
        try (FileWriter writer = new FileWriter(alg)) {
            writer.write("recorded path");
        }
        path.setPathFile(alg.getPath());
        path.update();
        workOrder = LocalData.workOrder(site, path, WorkOrderService.NOT_STARTED_STATUS);
    }

    /** The guidance screen of the work order, loaded. */
    private NonAutoSteerActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NonAutoSteerActivity.class)
                .putExtra("WorkOrderId", workOrder.getId()).putExtra("SiteId", site.getId());
        NonAutoSteerActivity activity = Robolectric.buildActivity(NonAutoSteerActivity.class, intent).setup().get();
        FreshApp.waitUntil(() -> "North".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        return activity;
    }

    /** The tablet's GPS reports a drive north, ten metres a fix. */
    private static void drive(NonAutoSteerActivity activity, int fixes) {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < fixes; i++) {
            shadowOf(locations).simulateLocation(fix(-22.9000 + i * 0.0001, -47.0600));
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theVehicleFollowsTheTabletsGps() throws Exception {
        NonAutoSteerActivity activity = start();
        GoogleMap[] map = new GoogleMap[1];
        NonAutoSteerFragment fragment = (NonAutoSteerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);

        drive(activity, 4);

        FreshApp.waitUntil(() -> map[0] != null && vehicle(map[0]) != null
                && Math.abs(vehicle(map[0]).getPosition().latitude - -22.8997) < 1e-9);
        assertEquals(-47.0600, vehicle(map[0]).getPosition().longitude, 1e-9);
    }

    @Test
    public void aRecordedRunIsFinishedInTheCloud() throws Exception {
        FieldData field = FieldData.of(app.cloud().data());
        CloudData.User operator = app.cloud().data().userByName(FreshApp.OPERATOR);
        FieldData.Site cloudSite = field.addSite(operator.organization, "North", -22.9, -47.06);
        FieldData.Path cloudPath = field.addPath(cloudSite, null, "Rows", 1, 1);
        FieldData.WorkOrder assigned = field.addWorkOrder(operator, cloudSite, cloudPath, null, 1, Instant.now().toString());
        workOrder.setCloudId(assigned.id);
        workOrder.update();
        NonAutoSteerActivity activity = start();

        activity.findViewById(R.id.btnRecord).performClick();
        drive(activity, 6);
        activity.findViewById(R.id.btnFinish).performClick();

        FreshApp.waitUntil(activity::isFinishing);
        assertEquals(Collections.singletonList(WorkOrderService.COMPLETED_STATUS), assigned.statusChanges);
        assertFalse(assigned.replays.isEmpty());
    }
}
