/*
 * Walks FirmwareUpdateActivity's four pager steps, choosing a driver, choosing its firmware file,
 * confirming and following the transfer, against the TI7 object. It then checks that the device
 * lists the file as installed and was sent a Reboot message. Each step waits on a page's views and
 * on the shared continue button before clicking it; the helpers find pages by their pager tag and
 * give null while a page is not yet built.
 */
package com.pelvirel.autosteer.screens.firmware;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
public class FirmwareUpdateActivityTest {

    private Ti7StandIn mTi7;
    private VehicleRig mRig;

    @Before
    public void connectToTheVehicle() throws Exception {
        mTi7 = new Ti7StandIn();
        mRig = new VehicleRig(mTi7).connect();
    }

    @After
    public void stop() {
        mRig.dispose();
    }

    @Test
    public void aFirmwareUpdateTransfersAndReportsItsStatus() throws Exception {
        FirmwareUpdateActivity activity = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();

        // Step 1: the drivers the vehicle reports.
        assertTrue(await(() -> spinner(activity, 0).getAdapter() != null && activity.btnContinue.isEnabled()));
        assertEquals("Motor Driver", spinner(activity, 0).getAdapter().getItem(0));
        activity.btnContinue.performClick();

        // Step 2: the firmware files of the chosen driver.
        assertTrue(await(() -> spinner(activity, 1).getAdapter() != null && activity.btnContinue.isEnabled()));
        assertEquals("motor_1.4.0.bin", spinner(activity, 1).getAdapter().getItem(0));
        activity.btnContinue.performClick();

        // Step 3: confirm and start.
        assertTrue(await(() -> "motor_1.4.0.bin".equals(text(activity, 2, R.id.txt_firmware)) && activity.btnContinue.isEnabled()));
        activity.btnContinue.performClick();

        // Step 4: the transfer's progress until the vehicle reports it done.
        assertTrue(await(() -> activity.mPager.getCurrentItem() == 3
                && ((ProgressBar) page(activity, 3).findViewById(R.id.progressBar)).getProgress() == 100));
        // Progress of 100 on page 3 ends the wait; then the label must read update_completed and
        // the device must list the file under the driver chosen in step 1.
        assertEquals(activity.getString(R.string.update_completed), text(activity, 3, R.id.lblUpdating));
        assertEquals("motor_1.4.0.bin", mTi7.device.installedFirmware.get("Motor Driver"));
        // A non-null result means the TI7 was sent a Reboot message after the transfer.
        assertTrue(mTi7.awaitMessage("Reboot", 5000) != null);
    }

    private static View page(FirmwareUpdateActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.firmware_update_pager + ":" + position);
        // Null while the pager has not built the page yet, which lets text return null inside a
        // wait so the equals check is simply false.
        return fragment == null ? null : fragment.getView();
    }

    private static Spinner spinner(FirmwareUpdateActivity activity, int position) {
        return (Spinner) page(activity, position).findViewById(R.id.spinnerDriverSelection);
    }

    private static String text(FirmwareUpdateActivity activity, int position, int id) {
        View page = page(activity, position);
        return page == null ? null : ((TextView) page.findViewById(id)).getText().toString();
    }
}
