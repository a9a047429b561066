/*
 * Drives the sprayer settings screen end to end under Robolectric. A SprayerStandIn answers the
 * Bluetooth scan and is picked from the list. The test then creates a sprayer configuration, makes
 * it active and adds a boom to it, checking each step both in the UI and in what reached the cloud
 * or the sprayer. setUp builds the process, the cloud login and Bluetooth before the sprayer is
 * powered on and paired, and tearDown undoes them in reverse. Every wait goes through
 * SprayingRig.await, and its boolean result is asserted, so a timeout fails the test instead of
 * letting it run on.
 */
package com.pelvirel.screens.settings;

import static com.pelvirel.spraying.SprayingRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.widgets.CustomInputLayout;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.SprayingData;
import standin.sprayer.SprayerStandIn;

/** Settings: pair the sprayer, give it a configuration with a boom, sync them to the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class, instrumentedPackages = "rx.internal.util",
        shadows = com.pelvirel.spraying.ShadowRxPlatformDependent.class)
public class SprayerSettingsTest {

    /**
     * Holds the running cloud and the logged-in organization that the configurations are read back
     * from; stopped in tearDown.
     */
    private SprayingRig mRig;
    /**
     * Records the commands the app sends, so awaitCommand can check what reached the device.
     */
    private SprayerStandIn mSprayer;

    @Before
    public void setUp() throws Exception {
        SprayingRig.newProcess();
        mRig = new SprayingRig().startCloudAndLogIn();
        SprayingRig.bluetoothOn();
        SprayingRig.bluetoothService();
        // The sprayer is powered and paired only after Bluetooth and its service are up, so the
        // scan in the test finds it already paired.
        mSprayer = new SprayerStandIn("00:11:22:33:44:55", "SPRAYER_NORTH", 2).powerOn().pairWithTablet();
    }

    @After
    public void tearDown() {
        // The sprayer goes down before the rig stops, the reverse of the order setUp brought them
        // up in.
        mSprayer.powerOff();
        mRig.stop();
    }

    @Test
    public void connectsConfiguresAndSyncsTheSprayer() throws Exception {
        // The extra selects the sprayer settings fragment as the screen the activity opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(BluetoothSettingsMainFragment.SETTINGS_FRAGMENT_INDEX, BluetoothSettingsMainFragment.FRAGMENT_SPRAYER_SETTINGS);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the scan is answered.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        // The scan finds the sprayer; picking it connects.
        mSprayer.answerScan(activity);
        ListView devices = activity.findViewById(R.id.listviewBluetooths);
        // The count must be exactly one, so the getView(0) click below can only land on this
        // sprayer.
        assertTrue(await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1));
        // getView builds a fresh row for position 0, and the click goes to that row's own
        // listener, not to the ListView's item listener.
        devices.getAdapter().getView(0, null, devices).performClick();
        TextView relayLabel = activity.findViewById(R.id.txtMenuConnectedRelay);
        // Both sides must agree: the sprayer reports a connection and the menu label shows NORTH.
        assertTrue(await(() -> mSprayer.isConnected() && relayLabel.getText().toString().equals("NORTH")));
        // awaitCommand gives null after 5000 ms without a match, which assertNotNull turns into a
        // failure. Only the prefix is matched, so the rest of the command may vary.
        assertNotNull(mSprayer.awaitCommand(c -> c.startsWith("GETVER 2"), 5000));

        // A new configuration, saved and sent to the cloud.
        activity.findViewById(R.id.layoutSprayerConfigMenu).performClick();
        // Each screen change is awaited by polling for a view of the next screen, because that
        // view is not there yet right after the click.
        assertTrue(await(() -> activity.findViewById(R.id.btnActionAddSprayerConfig) != null));
        activity.findViewById(R.id.btnActionAddSprayerConfig).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.txtSprayerDescription) != null));
        SprayingRig.type(activity, R.id.txtSprayerDescription, "Front boom sprayer");
        SprayingRig.type(activity, R.id.txtSprayerWidth, "12");
        SprayingRig.type(activity, R.id.txtNumOfNozzles, "20");
        SprayingRig.type(activity, R.id.txtNozzleSpacing, "0.5");
        SprayingRig.type(activity, R.id.txtAntennaOffsetX, "-2");
        // clickMenuItem returns false when no actionMenuSave item was handled, so asserting it
        // catches a missing save action.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.actionMenuSave));
        SprayingData cloud = SprayingData.of(mRig.cloud);
        // Waits for two things: the cloud holds exactly one configuration, and the list screen is
        // back, so rvSprayerConfiguration can be found below.
        assertTrue(await(() -> cloud.configurationsOf(mRig.organization).size() == 1
                && activity.findViewById(R.id.rvSprayerConfiguration) != null));
        assertEquals("Front boom sprayer", cloud.configurationsOf(mRig.organization).get(0).description());

        // Picked as the active one, it sets the sprayer's bypass.
        RecyclerView configurations = activity.findViewById(R.id.rvSprayerConfiguration);
        // Children appear only after the RecyclerView lays them out, so the count is awaited
        // before getChildAt(0) is used.
        assertTrue(await(() -> configurations.getChildCount() == 1));
        configurations.getChildAt(0).performClick();
        // Making the configuration active must send exactly this command to the sprayer within
        // 5000 ms.
        assertNotNull(mSprayer.awaitCommand(c -> c.equals("SET_BYPASS_BEHAVIOR 1 ON"), 5000));

        // Its booms: one of 20 nozzles, sent to the cloud.
        activity.findViewById(R.id.layoutSprayerConfigMenu).performClick();
        // The RecyclerView is looked up again instead of reusing configurations, which belonged to
        // the screen shown before the menu was reopened.
        assertTrue(await(() -> ((RecyclerView) activity.findViewById(R.id.rvSprayerConfiguration)).getChildCount() == 1));
        ((RecyclerView) activity.findViewById(R.id.rvSprayerConfiguration)).getChildAt(0).findViewById(R.id.txtViewOptions).performClick();
        // Index 0 of the options popup is the entry that leads to btnBoomConfigAccess, as the wait
        // below checks.
        SprayingRig.pickPopupItem(0);
        assertTrue(await(() -> activity.findViewById(R.id.btnBoomConfigAccess) != null));
        activity.findViewById(R.id.btnBoomConfigAccess).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.btnActionAddBoomConfig) != null));
        activity.findViewById(R.id.btnActionAddBoomConfig).performClick();
        // Either an inline form or a dialog ends the wait, but the next line reads the form from
        // the latest dialog.
        assertTrue(await(() -> activity.findViewById(R.id.txtBoomDescription) != null
                || ShadowDialog.getLatestDialog() != null));
        // getRootView gives the dialog's whole view tree, so the type calls can find every field
        // of the form, not only the description.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.txtBoomDescription).getRootView();
        SprayingRig.type(sheet, R.id.txtBoomDescription, "Centre");
        SprayingRig.type(sheet, R.id.txtBoomNumOfNozzles, "20");
        sheet.findViewById(R.id.btnSaveBoomConfig).performClick();
        // booms comes back as JSON objects, so the nozzle count typed as "20" is read as the
        // NumberOfNozzles field of the first boom.
        assertTrue(await(() -> cloud.configurationsOf(mRig.organization).get(0).booms.size() == 1));
        assertEquals(20, cloud.configurationsOf(mRig.organization).get(0).booms.get(0).get("NumberOfNozzles").getAsInt());
    }
}
