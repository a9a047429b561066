package com.pelvirel.nonautosteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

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

    @Test
    public void theVehicleFollowsTheTabletsGps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SprayingRig.bluetoothService();
        Site site = LocalData.site("North", true);
        Path path = LocalData.path(site, 1, 1, true);
        File alg = File.createTempFile("path", ".alg");
        try (FileWriter writer = new FileWriter(alg)) {
            writer.write("recorded path");
        }
        path.setPathFile(alg.getPath());
        path.update();
        WorkOrder workOrder = LocalData.workOrder(site, path, WorkOrderService.NOT_STARTED_STATUS);

        Intent intent = new Intent(context, NonAutoSteerActivity.class)
                .putExtra("WorkOrderId", workOrder.getId()).putExtra("SiteId", site.getId());
        NonAutoSteerActivity activity = Robolectric.buildActivity(NonAutoSteerActivity.class, intent).setup().get();
        FreshApp.waitUntil(() -> "North".equals(String.valueOf(activity.getSupportActionBar().getTitle())));

        GoogleMap[] map = new GoogleMap[1];
        NonAutoSteerFragment fragment = (NonAutoSteerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        double[][] drive = {{-22.9000, -47.0600}, {-22.8999, -47.0600}, {-22.8998, -47.0600}, {-22.8997, -47.0600}};
        for (double[] point : drive) {
            shadowOf(locations).simulateLocation(fix(point[0], point[1]));
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }

        FreshApp.waitUntil(() -> map[0] != null && vehicle(map[0]) != null
                && Math.abs(vehicle(map[0]).getPosition().latitude - -22.8997) < 1e-9);
        assertEquals(-47.0600, vehicle(map[0]).getPosition().longitude, 1e-9);
    }
}
