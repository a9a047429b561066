/*
 * Drives SetupActivity end to end under Robolectric, against the mTi7 controller and the cloud
 * data held by VehicleRig. The @Before method seeds the cloud with one organization, a user, a kit
 * whose controller serial matches mTi7, and one vehicle configuration. It also clears the local
 * kit table and logs in, so the tablet starts with nothing synced. The test then walks the three
 * pager pages in order: sync and join the kit's Wi-Fi network, pick the vehicle, then wait for the
 * controller to hold and activate that vehicle's profile before the completion view appears.
 */
package com.pelvirel.autosteer.screens.setup;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvirel.R;
import com.pelvirel.autosteer.VehicleRig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.testing.ShadowJobRunner;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import standin.cloud.CloudData;
import standin.cloud.FieldData;
import standin.ti7.Ti7StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobRunner.class)
public class SetupActivityTest {

    private Ti7StandIn mTi7;
    private VehicleRig mRig;

    /**
     * Kept so the test can compare its id with the name the controller stores for the activated
     * vehicle.
     */
    private FieldData.OrganizationRecord mVehicle;

    /** The kit and the vehicle are the organization's in the cloud; the tablet has neither yet. */
    @Before
    public void kitAndVehicleInTheCloud() throws Exception {
        mTi7 = new Ti7StandIn();
        mRig = new VehicleRig(mTi7).startService();
        // Emptying the local kit table leaves the Sync button as the only way the kit can reach
        // the network list, which the test checks starts with zero entries.
        ApplicationBus.getDaoSession().getKitDao().deleteAll();
        CloudData cloud = mRig.cloud.data();
        CloudData.Organization farm = cloud.addOrganization("Green Acres");
        cloud.addUser(farm, "ana@farm.example", "secret-9", "Ana", "Lima", 4);
        // The controller serial number is taken from mTi7, so the synced kit names the same
        // controller the app later connects to.
        FieldData.of(cloud).addKit(farm, new Gson().fromJson("{WiFiSSID: 'Tractor-7', WiFiPassphrase: 'secret77',"
                + " ControllerSerialNumber: '" + mTi7.device.serialNumber + "'}", JsonObject.class));
        mVehicle = FieldData.of(cloud).addVehicleConfiguration(farm, new Gson().fromJson("{Description: 'Fendt 724',"
                + " VehicleTypeName: 'Tractor', ManufacturerName: 'Fendt', ModelNumber: '724', Year: 2019,"
                + " WheelBase: 2.8, AntennaAxisDistance: 1.2, AntennaHeight: 3.1}", JsonObject.class));
        // Asserted here so that a failed login stops the test at setup.
        assertTrue(UserServiceFactory.getInstance().login("ana@farm.example", "secret-9"));
    }

    @After
    public void stop() {
        // Disposes the rig after each test, so the next test builds its own.
        mRig.dispose();
    }

    @Test
    public void setupSyncsTheKitsConnectsToTheVehicleAndConfiguresIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only the kit's SSID is in the Wi-Fi scan results, so after sync the list should hold
        // exactly that one network.
        ScanResult kitNetwork = new ScanResult();
        kitNetwork.SSID = "Tractor-7";
        shadowOf(wifi).setScanResults(Collections.singletonList(kitNetwork));

        // setup() runs the activity through create, start, resume and visible before the test
        // touches its views.
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();

        // Step 1: after Sync the kit's network is listed; choosing it joins it, and the app connects.
        ListView networks = (ListView) page(activity, 0).findViewById(R.id.listViewSmartGuideNetworks);
        // The test waits for the adapter to exist before reading its count, which must be zero
        // before Sync.
        assertTrue(await(() -> networks.getAdapter() != null));
        assertEquals(0, networks.getAdapter().getCount());
        activity.mSyncButton.performClick();
        assertTrue(await(() -> networks.getAdapter().getCount() == 1));
        // Clicking the item starts the join; the shadow connection info and the
        // NETWORK_STATE_CHANGED broadcast then report the tablet as joined to Tractor-7.
        shadowOf(networks).performItemClick(0);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Tractor-7");
        shadowOf(wifi).setConnectionInfo(joined);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertTrue(await(() -> activity.mContinueButton.isEnabled()));
        // RequestConnection reaching mTi7 shows the app opened the link once the network was
        // joined.
        assertNotNull(mTi7.awaitMessage("RequestConnection", 5000));
        activity.mContinueButton.performClick();

        // Step 2: the vehicle the kit is installed on.
        Spinner vehicles = (Spinner) page(activity, 1).findViewById(R.id.spinnerVehicleConfiguration);
        // Two entries are expected for the single cloud vehicle; the vehicle later activated on
        // the controller is the one at position 1.
        assertTrue(await(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 2));
        vehicles.setSelection(1);
        assertTrue(await(() -> activity.mContinueButton.isEnabled()));
        activity.mContinueButton.performClick();

        // Step 3: the vehicle gets its profile on the controller and becomes active.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(await(() -> mTi7.device.activeVehicleId != null));
        // The profile stored on the controller is named with the cloud vehicle's id as a string;
        // an id of 5 would give the name "5".
        assertEquals(Long.toString(mVehicle.id), mTi7.device.vehicles.get(mTi7.device.activeVehicleId).get("name"));
        // Advancing the main looper clock by three seconds lets delayed main-thread work run
        // before the completion view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(await(() -> activity.setupCompleteView.getVisibility() == View.VISIBLE));
    }

    /**
     * Finds a pager page by the tag FragmentPagerAdapter gives its fragments, "android:switcher:"
     * plus the pager id, a colon and the position; only pages the pager has already created can be
     * looked up.
     */
    private static View page(SetupActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.setupPager + ":" + position);
        return fragment.getView();
    }
}
