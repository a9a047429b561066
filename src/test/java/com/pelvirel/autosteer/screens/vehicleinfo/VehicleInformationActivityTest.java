/*
 * Checks that VehicleInformationActivity shows the identity the controller reports, and that it
 * switches to a not-connected layout when the link drops. Setup gives mTi7 fixed serial, software,
 * firmware and GNSS values before VehicleRig connects, so each assertion can look for those exact
 * strings on screen.
 */
package com.pelvirel.autosteer.screens.vehicleinfo;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.VehicleRig;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.ti7.Ti7StandIn;

@RunWith(RobolectricTestRunner.class)
public class VehicleInformationActivityTest {

    private Ti7StandIn mTi7;
    private VehicleRig mRig;

    @Before
    public void connectToTheVehicle() throws Exception {
        mTi7 = new Ti7StandIn();
        // These values are set before connect(), so they are in place from the controller's first
        // answer.
        mTi7.device.serialNumber = "TI7-004711";
        mTi7.device.softwareVersion = "3.5.0";
        mTi7.device.firmwareVersion = "2.9.4-r2";
        mTi7.device.gnssModel = "FDNRNNTBN";
        mTi7.device.gnssPsn = "BMHR17120030N";
        mRig = new VehicleRig(mTi7).connect();
    }

    @After
    public void stop() {
        mRig.dispose();
    }

    @Test
    public void showsWhatTheVehicleReports() throws Exception {
        VehicleInformationActivity activity = Robolectric.buildActivity(VehicleInformationActivity.class).setup().get();

        assertTrue(await(() -> text(activity, R.id.txt_vehicle_serial_number).contains("TI7-004711")));
        // Software and firmware versions share one text view, so both are checked in the same
        // wait.
        assertTrue(await(() -> text(activity, R.id.txt_software_version).contains("3.5.0")
                && text(activity, R.id.txt_software_version).contains("2.9.4-r2")));
        View gnssCard = activity.findViewById(R.id.gnssCard);
        assertTrue(await(() -> ((TextView) gnssCard.findViewById(R.id.txt_card_value_2)).getText().toString().contains("FDNRNNTBN")));
        // The PSN line is compared whole against the gnss_card_psn format; it is read without
        // waiting, after the GNSS model on the same card has appeared.
        assertEquals(String.format(activity.getString(R.string.gnss_card_psn), "BMHR17120030N"),
                ((TextView) gnssCard.findViewById(R.id.txt_card_value_3)).getText().toString());
    }

    @Test
    public void aLostLinkShowsThatNoVehicleIsConnected() throws Exception {
        VehicleInformationActivity activity = Robolectric.buildActivity(VehicleInformationActivity.class).setup().get();
        // The test waits for the connected layout, shown by the GNSS card, before dropping the
        // link, so the change it observes is from connected to not connected.
        assertTrue(await(() -> activity.findViewById(R.id.gnssCard) != null));

        mTi7.dropLink();
        // The connect button appearing and the GNSS card returning null show that the connected
        // views were replaced, not just hidden.
        assertTrue(await(() -> activity.findViewById(R.id.btn_connect_vehicle) != null));
        assertTrue(activity.findViewById(R.id.gnssCard) == null);
    }

    /**
     * Reads a TextView's text as a String; callers use contains, so label text around the value
     * does not matter.
     */
    private static String text(VehicleInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
