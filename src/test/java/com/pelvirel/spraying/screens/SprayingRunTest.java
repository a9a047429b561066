package com.pelvirel.spraying.screens;

import static com.pelvirel.spraying.SprayingRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.R;
import com.pelvirel.autosteer.screens.playback.BasePlaybackActivity;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.SharedPreferencesUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import standin.cloud.FieldData;
import standin.cloud.SprayingData;
import standin.sprayer.SprayerStandIn;
import synerix.smartcutsampleapp.CommunicationService;

/**
 * A spraying run without autosteer: a four-nozzle boom with PWM rate control (20 GPA) drives north
 * along the fairway's east edge, where one nozzle is outside, then leaves the fairway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util",
        shadows = ShadowRxPlatformDependent.class)
public class SprayingRunTest {

    private static final LatLng SOUTH_WEST = new LatLng(40.0, -90.0);

    private SprayingRig mRig;
    private SprayerStandIn mSprayer;
    private WorkOrder mWorkOrder;
    private FieldData mFields;
    private ServiceController<CommunicationService> mEngine;

    /** A point east and north of the fairway's south-west corner, in metres. */
    private static LatLng at(double east, double north) {
        return SphericalUtil.computeOffset(SphericalUtil.computeOffset(SOUTH_WEST, north, 0), east, 90);
    }

    @Before
    public void setUp() throws Exception {
        SprayingRig.newProcess();
        mRig = new SprayingRig();
        mFields = FieldData.of(mRig.cloud);
        FieldData.Site cloudSite = mFields.addSite(mRig.organization, "North field", 40.0, -90.0);
        LatLng[] corners = {at(0, 0), at(50, 0), at(50, 200), at(0, 200)};
        double[] points = new double[8];
        for (int i = 0; i < 4; i++) {
            points[2 * i] = corners[i].latitude;
            points[2 * i + 1] = corners[i].longitude;
        }
        mFields.addBoundary(cloudSite, "Fairway 1", FieldData.points(points)).boundaryTypeId = 3L;
        mRig.startCloudAndLogIn();
        Site site = SprayingRig.siteOnTablet(cloudSite);

        // The work order for the fairways, made and sent as the create screen does.
        User user = UserServiceFactory.getInstance().getLoggedInUser();
        OrganizationUsers operator = new OrganizationUsers();
        operator.setCloudId(user.getCloudId());
        operator.setCloudOrgId(user.getCloudOrgId());
        BoundaryType fairway = BoundaryServiceFactory.getInstance().getAllBoundaryTypes().stream()
                .filter(type -> type.getCloudId() == 3).findFirst().get();
        WorkOrderService workOrders = WorkOrderServiceFactory.getInstance();
        mWorkOrder = workOrders.createWorkOrder(site, fairway, operator, new Date());
        workOrders.saveWorkOrderToDb(mWorkOrder);
        assertNotNull(workOrders.uploadWorkOrder(mWorkOrder));

        // The active sprayer configuration.
        SprayingConfiguration sprayer = SprayingRig.withPwmRateControl(SprayingRig.sprayer(4));
        sprayer.setOrgId(user.getOrgId());
        sprayer.setCloudOrgId(user.getCloudOrgId());
        SprayerConfigurationService configurations = SprayerConfigurationServiceFactory.getInstance();
        assertTrue(configurations.createOrUpdateSprayerConfiguration(sprayer, false));
        configurations.setActiveSprayingConfigurationId(sprayer.getId());

        // The sprayer (a relay board and the rate solenoid board), paired before; the app's
        // Bluetooth service connects to it on its own.
        SprayingRig.bluetoothOn();
        mSprayer = new SprayerStandIn("00:11:22:33:44:66", "SPRAYER_EAST", 2).powerOn().pairWithTablet();
        SharedPreferencesUtility.saveBluetoothSprayerDevice(mSprayer.address(), mSprayer.name());
        SharedPreferencesUtility.setAutoConnectBluetoothDevice(true);
        // The path engine, which records the run, as the app starts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        mEngine = Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        BluetoothService bluetooth = SprayingRig.bluetoothService();
        bluetooth.startBluetoothService();
        assertTrue(await(() -> bluetooth.mSprayerHardwareService.mHardwareSupportsPWM));
        // The app sets up the sprayer's GPS receiver on U1 and asks it for its position logs.
        assertTrue(await(() -> mSprayer.gpsLogging()));
    }

    @After
    public void tearDown() {
        if (mSprayer != null) {
            mSprayer.powerOff();
            mEngine.destroy();
        }
        mRig.stop();
    }

    /** A fix of the sprayer's GPS receiver: TerraStar-C converged, heading north. */
    private void fix(LatLng position, double speed) {
        mSprayer.gpsFix(position.latitude, position.longitude, speed, 0, "PPP", 14);
    }

    @Test
    public void spraysTheFairwayHoldingTheRateAndKeepsTheApplicationRecord() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprayingActivity.class)
                .putExtra(BasePlaybackActivity.WORK_ORDER_ID, mWorkOrder.getId())
                .putExtra(BasePlaybackActivity.SITE_ID, mWorkOrder.getSiteId());
        ActivityController<SprayingActivity> controller = Robolectric.buildActivity(SprayingActivity.class, intent).setup();
        SprayingActivity activity = controller.get();
        assertTrue(await(() -> activity.getSprayController() != null));

        // Automatic nozzle control.
        View mode = activity.findViewById(R.id.btnNozzleControlMode);
        mode.performClick();
        assertTrue(await(() -> activity.getSprayController().isInAutoMode()));

        // Along the east edge the three western nozzles spray, the fourth is over the edge.
        for (int north = 10; north <= 40; north += 3) {
            fix(at(49.7, north), 3);
            assertTrue(await(() -> true));
        }
        assertTrue(await(() -> mSprayer.relayMask(1) == 7));

        // The rate holds at 20 GPA as the speed changes; the bypassed flow goes through the solenoids.
        TextView rate = activity.findViewById(R.id.txtApplicationRate);
        assertTrue(await(() -> rate.getText().toString().endsWith("20.00")));
        for (int north = 43; north <= 70; north += 3) {
            fix(at(49.7, north), 3 + (north - 40) / 10.0);
            assertTrue(await(() -> true));
        }
        // One nozzle's flow bypassed: at any pressure that is half of what one solenoid passes.
        assertTrue(await(() -> rate.getText().toString().endsWith("20.00")
                && Math.abs(mSprayer.pwmDuty(2, 1) - 0.5) < 0.01 && mSprayer.pwmDuty(2, 2) == 0));

        // Out of the fairway every nozzle stops.
        for (int north = 205; north <= 220; north += 3) {
            fix(at(49.7, north), 4);
            assertTrue(await(() -> true));
        }
        assertTrue(await(() -> mSprayer.relayMask(1) == 0));

        // The application record, saved with the work order and sent to the cloud.
        activity.findViewById(R.id.btn_work_order_notes).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.txtInputApplicatorCertificateNo).getRootView();
        SprayingRig.type(record, R.id.txtInputApplicatorCertificateNo, "CA-55120");
        record.findViewById(R.id.menuSave).performClick();
        SprayingData spraying = SprayingData.of(mRig.cloud);
        assertTrue(await(() -> !spraying.applicationLogs().isEmpty()
                && Long.valueOf(spraying.applicationLogs().get(0).id).equals(mFields.workOrdersOf(mRig.organization).get(0).applicationLogId)));
        assertEquals("CA-55120", spraying.applicationLogs().get(0).fields.get("LicenseNumber").getAsString());
        assertNotNull(mWorkOrder.getApplicationLogId());

        // Turned while the record is open, the screen comes back with the record closed: only the
        // notes button hands it the work order.
        activity.findViewById(R.id.btn_work_order_notes).performClick();
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("applicationLog") != null));
        SprayingActivity restored = controller.recreate().get();
        assertTrue(await(() -> restored.getSupportFragmentManager().findFragmentByTag("applicationLog") == null));
    }
}
